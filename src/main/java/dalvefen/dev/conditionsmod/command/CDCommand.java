/*
 * Registers the "cd" command tree with a Brigadier dispatcher, and every subcommand is a branch
 * under that one root, gated by the same requires check. Handlers mostly hand off to shared
 * managers: they read and write condition JSON files through ConfigManager and
 * EventTemplateManager, toggle or look up loaded events through EventRegistry and DebugManager,
 * and run actions against a VariableContext built from the command source. Suggestion providers
 * complete arguments from the same state: loaded event names, JSON files on disk and EventType
 * values. Each handler returns 1 on success and 0 when it rejects input or catches an error.
 */
package dalvefen.dev.conditionsmod.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.impl.CameraResetAction;
import dalvefen.dev.conditionsmod.action.impl.KeyResetAction;
import dalvefen.dev.conditionsmod.action.impl.ShowHudAction;
import dalvefen.dev.conditionsmod.config.ConfigManager;
import dalvefen.dev.conditionsmod.config.EventTemplateManager;
import dalvefen.dev.conditionsmod.event.ConditionEvent;
import dalvefen.dev.conditionsmod.event.EventInvoker;
import dalvefen.dev.conditionsmod.event.EventRegistry;
import dalvefen.dev.conditionsmod.event.EventType;
import dalvefen.dev.conditionsmod.servervariables.ServerVariableManager;
import dalvefen.dev.conditionsmod.util.DebugManager;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class CDCommand {

    /**
     * Shared pretty-printing Gson, used by "addto" to rewrite whole files so that appended events
     * stay readable; "verify" builds its own plain Gson per file instead.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Completes event names from whatever EventRegistry holds at the moment of typing, so events
     * added on disk but not yet loaded are not offered.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_NAMES = (ctx, builder) -> {
        EventRegistry.getAllEvents().forEach(e -> builder.suggest(e.getName()));
        return builder.buildFuture();
    };

    /**
     * Completes file names from the conditions folder with the extension stripped, e.g.
     * "spawn.json" is offered as "spawn"; "addto" appends ".json" again when it resolves the file.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_FILES = (ctx, builder) -> {
        File folder = ConfigManager.getConditionsFolder().toFile();
        if (folder.exists()) {
            File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(".json"));
            // listFiles returns null when the path is not a readable directory, so the null check
            // keeps completion from throwing and simply offers nothing.
            if (files != null) {
                for (File f : files) {
                    builder.suggest(f.getName().replace(".json", ""));
                }
            }
        }
        return builder.buildFuture();
    };

    /**
     * Builds a provider bound to one category, so each "create" branch only suggests type ids
     * whose getCategory matches that branch; UNKNOWN is never suggested.
     */
    private static SuggestionProvider<CommandSourceStack> suggestTypesForCategory(EventType.Category category) {
        return (ctx, builder) -> {
            for (EventType type : EventType.values()) {
                if (type != EventType.UNKNOWN && type.getCategory() == category) {
                    builder.suggest(type.getId());
                }
            }
            return builder.buildFuture();
        };
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every branch chained below hangs off this single "cd" root, so the requires predicate on
        // the next line applies to all subcommands, including the "svar" subtree from SVarCommand.
        dispatcher.register(Commands.m_82127_("cd")
                .requires(src -> src.m_6761_(2))

                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // Server variables reload before the condition config; the config
                            // reload is given the server taken from the source, while the variable
                            // reload takes no arguments.
                            ServerVariableManager.reload();
                            ConfigManager.reload(ctx.getSource().m_81377_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aReload complete."), false);
                            return 1;
                        })
                )

                .then(Commands.m_82127_("create")
                        .then(buildCreateCategory(EventType.Category.PLAYER))
                        .then(buildCreateCategory(EventType.Category.BLOCK))
                        .then(buildCreateCategory(EventType.Category.ITEM))
                        .then(buildCreateCategory(EventType.Category.ENTITY))
                        .then(buildCreateCategory(EventType.Category.SERVER))
                        .then(buildCreateCategory(EventType.Category.SERVER_VARIABLES))
                        .then(buildCreateCategory(EventType.Category.CLIENT))
                )

                .then(SVarCommand.buildSubtree())

                .then(Commands.m_82127_("addto")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                                .suggests(SUGGEST_FILES)
                                .then(Commands.m_82129_("type", StringArgumentType.string())
                                        .suggests((ctx, builder) -> {
                                            // Unlike "create", "addto" suggests every type id
                                            // regardless of category, and its handler performs no
                                            // category check either.
                                            for (EventType t : EventType.values()) if (t != EventType.UNKNOWN) builder.suggest(t.getId());
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                                .executes(ctx -> {
                                                    String fileName = StringArgumentType.getString(ctx, "file");
                                                    String type     = StringArgumentType.getString(ctx, "type");
                                                    String name     = StringArgumentType.getString(ctx, "name");

                                                    // fromString maps anything it does not recognise to
                                                    // UNKNOWN, which is the only rejection done here
                                                    // before touching the file.
                                                    EventType eventType = EventType.fromString(type);
                                                    if (eventType == EventType.UNKNOWN) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("§cUnknown type: " + type));
                                                        return 0;
                                                    }

                                                    // The file argument is a bare name; ".json" is
                                                    // appended and it is resolved inside the conditions
                                                    // folder, so "rules" becomes rules.json there.
                                                    File file = ConfigManager.getConditionsFolder().resolve(fileName + ".json").toFile();

                                                    try {
                                                        // Creates the conditions folder on first use so the
                                                        // writer below does not fail on a missing directory.
                                                        file.getParentFile().mkdirs();

                                                        // The template comes back as JSON text and is parsed
                                                        // into an object so it can be appended to the events
                                                        // array rather than written as raw text.
                                                        JsonObject newEvent = GSON.fromJson(
                                                                EventTemplateManager.getTemplate(eventType, name), JsonObject.class);

                                                        JsonObject root;
                                                        if (file.exists()) {
                                                            try (FileReader reader = new FileReader(file)) {
                                                                // An empty file makes Gson return null and a
                                                                // malformed one throws; in both cases the catch
                                                                // below reports the problem and nothing is written.
                                                                root = GSON.fromJson(reader, JsonObject.class);
                                                            }
                                                            // A file holding a single event is wrapped into an "events" array
                                                            if (!root.has("events")) {
                                                                JsonArray events = new JsonArray();
                                                                // deepCopy detaches the old single-event object
                                                                // before it is moved into the new wrapper, e.g. a
                                                                // file holding {type,name} becomes
                                                                // {"events":[{type,name}]} before the new event is
                                                                // appended.
                                                                events.add(root.deepCopy());
                                                                root = new JsonObject();
                                                                root.add("events", events);
                                                            }
                                                        } else {
                                                            // A missing file starts as an empty events array, so
                                                            // the first addto produces {"events":[newEvent]}.
                                                            root = new JsonObject();
                                                            root.add("events", new JsonArray());
                                                        }

                                                        // No check for an existing event with the same name
                                                        // is made here, so running the same addto twice
                                                        // appends two entries.
                                                        root.getAsJsonArray("events").add(newEvent);
                                                        // The whole document is rewritten in place; only the
                                                        // file changes, and this handler does not update
                                                        // EventRegistry.
                                                        try (FileWriter writer = new FileWriter(file)) {
                                                            GSON.toJson(root, writer);
                                                        }
                                                        ctx.getSource().m_288197_(
                                                                () -> Component.m_237113_(
                                                                        "§aAdded §f" + name + " §a(" + type + ") to §f" + fileName + ".json"),
                                                                false);
                                                        return 1;
                                                    } catch (Exception e) {
                                                        // Any failure, from reading, parsing, or an "events"
                                                        // member that is not an array, is reported with the
                                                        // exception message and returns 0.
                                                        ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
                                                        return 0;
                                                    }
                                                })
                                        )
                                )
                        )
                )

                .then(Commands.m_82127_("list")
                        .executes(ctx -> {
                            // Lists what EventRegistry currently holds, which may differ from the
                            // files on disk until a reload.
                            Collection<ConditionEvent> events = EventRegistry.getAllEvents();
                            if (events.isEmpty()) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§eNo events loaded."), false);
                                return 1;
                            }
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("§eLoaded events §7(" + events.size() + ")§e:"), false);
                            events.forEach(event -> {
                                String status = event.isEnabled() ? "§a✔" : "§c✘";
                                // The main command is appended after an arrow only when the event
                                // defines one; otherwise the line ends at the type id.
                                String cmd    = event.getMainCommand() != null ? " §8→ §7" + event.getMainCommand() : "";
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_(
                                                "  " + status + " §f" + event.getName() + " §8[§7" + event.getType().getId() + "§8]" + cmd),
                                        false);
                            });
                            return 1;
                        })
                )

                .then(Commands.m_82127_("enable")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(SUGGEST_NAMES)
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, "name");
                                    // setEnabled reports whether a matching event existed; that
                                    // flag picks the message and the command result, so an unknown
                                    // name returns 0.
                                    boolean found = EventRegistry.setEnabled(name, true);
                                    if (found) ctx.getSource().m_288197_(() -> Component.m_237113_("§aEnabled: " + name), false);
                                    else       ctx.getSource().m_81352_(Component.m_237113_("§cNot found: " + name));
                                    return found ? 1 : 0;
                                })
                        )
                )

                .then(Commands.m_82127_("disable")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(SUGGEST_NAMES)
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, "name");
                                    // Same flow as "enable" with false, so disabling an already
                                    // disabled event still counts as found and returns 1.
                                    boolean found = EventRegistry.setEnabled(name, false);
                                    if (found) ctx.getSource().m_288197_(() -> Component.m_237113_("§cDisabled: " + name), false);
                                    else       ctx.getSource().m_81352_(Component.m_237113_("§cNot found: " + name));
                                    return found ? 1 : 0;
                                })
                        )
                )

                .then(Commands.m_82127_("debug")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(SUGGEST_NAMES)
                                .executes(ctx -> {
                                    // Debug reports are tied to a ServerPlayer, so a source with
                                    // no player (such as the console) is rejected before anything
                                    // is toggled.
                                    ServerPlayer player = ctx.getSource().m_230896_();
                                    if (player == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cOnly players can use this command."));
                                        return 0;
                                    }

                                    String name = StringArgumentType.getString(ctx, "name");

                                    // Checking the registry first keeps DebugManager from
                                    // recording a listener for a name that does not match any
                                    // loaded event.
                                    boolean exists = EventRegistry.getByName(name).isPresent();
                                    if (!exists) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cEvent not found: " + name));
                                        return 0;
                                    }

                                    // toggle returns the new state for this player and name: true
                                    // means debugging just started, false means it was switched
                                    // off.
                                    boolean enabled = DebugManager.toggle(name, player);
                                    if (enabled) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "§a[Debug] §fListening to event: §e" + name + "\n" +
                                                        "§7Every time it fires you will see a debug report."), false);
                                    } else {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "§c[Debug] §fStopped debugging: §e" + name), false);
                                    }
                                    return 1;
                                })
                        )
                )

                .then(Commands.m_82127_("verify")
                        .executes(ctx -> {
                            // Checks the JSON files on disk, not the loaded registry, so it can be
                            // used on files that have not been reloaded yet.
                            File folder = ConfigManager.getConditionsFolder().toFile();
                            if (!folder.exists()) {
                                ctx.getSource().m_81352_(Component.m_237113_("§cFolder 'conditions' not found."));
                                return 0;
                            }

                            File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(".json"));
                            if (files == null || files.length == 0) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§eNo JSON files found."), false);
                                return 1;
                            }

                            List<String> errors = new ArrayList<>();
                            // OK counts files that parsed and were inspected, even when they
                            // produced field errors, so OK plus errors can exceed the total.
                            int[] ok = {0};

                            for (File file : files) {
                                try (FileReader reader = new FileReader(file)) {
                                    JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                                    // Gson returns null for empty input, so this turns an empty
                                    // file into an error entry through the catch below.
                                    if (json == null) throw new Exception("Empty or invalid JSON");
                                    if (json.has("events")) {
                                        int i = 0;
                                        // getAsJsonArray throws if "events" is present but not an
                                        // array, which lands in the catch as a per-file error.
                                        for (JsonElement el : json.getAsJsonArray("events")) {
                                            // Event numbers are 1-based in messages: the first
                                            // element is reported as event #1.
                                            i++;
                                            // A non-object element is reported once and skipped,
                                            // since its type and name fields cannot be checked.
                                            if (!el.isJsonObject()) { errors.add("§c" + file.getName() + " §7→ event #" + i + " is not an object"); continue; }
                                            JsonObject ev = el.getAsJsonObject();
                                            if (!ev.has("type")) errors.add("§c" + file.getName() + " §7→ event #" + i + " missing 'type'");
                                            if (!ev.has("name")) errors.add("§c" + file.getName() + " §7→ event #" + i + " missing 'name'");
                                        }
                                    } else {
                                        // A file without "events" is treated as one event object
                                        // and checked for the same two fields.
                                        if (!json.has("type")) errors.add("§c" + file.getName() + " §7→ missing 'type'");
                                        if (!json.has("name")) errors.add("§c" + file.getName() + " §7→ missing 'name'");
                                    }
                                    ok[0]++;
                                } catch (Exception e) {
                                    // A read or parse failure adds one error for the file and does
                                    // not increment OK, so checking carries on with the next file.
                                    errors.add("§c" + file.getName() + " §7→ §4" + e.getMessage());
                                }
                            }

                            final int total = files.length;
                            // Copied into final locals so the message supplier captures fixed
                            // values. Example: three files where one lacks "name" and one fails to
                            // parse report "3 file(s) — 2 OK, 2 error(s)" and return 0.
                            final int okCount = ok[0];
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_(
                                            "§eVerified §f" + total + " §efile(s) — §a" + okCount + " OK§e, §c" + errors.size() + " error(s)"), false);
                            errors.forEach(err -> ctx.getSource().m_288197_(() -> Component.m_237113_("  " + err), false));
                            // Any error at all, whether a missing field or an unreadable file,
                            // makes the command result 0.
                            return errors.isEmpty() ? 1 : 0;
                        })
                )

                .then(Commands.m_82127_("hud")
                        .then(Commands.m_82129_("argumento", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    // The HUD is shown to the player who ran the command, so a
                                    // source with no player is rejected.
                                    ServerPlayer player = ctx.getSource().m_230896_();
                                    if (player == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cSolo jugadores pueden usar este comando."));
                                        return 0;
                                    }
                                    // greedyString takes the rest of the input, spaces and
                                    // semicolons included, and the whole string goes to
                                    // ShowHudAction unchanged.
                                    String arg = StringArgumentType.getString(ctx, "argumento");
                                    VariableContext vCtx = VariableContext.builder().player(player).build();
                                    new ShowHudAction().execute(arg, vCtx);
                                    // The confirmation echoes only the text before the first ";",
                                    // e.g. "Welcome;5" is echoed as "Welcome".
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§7[HUD] §fMostrando: §e" + arg.split(";")[0]), false);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("camera")
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // Without a target the command acts on the calling player, so
                                    // a source with no player is told to give a target instead.
                                    ServerPlayer player = ctx.getSource().m_230896_();
                                    if (player == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cConsole must specify a target."));
                                        return 0;
                                    }
                                    VariableContext vCtx = VariableContext.builder()
                                            .player(player)
                                            .server(ctx.getSource().m_81377_())
                                            .build();
                                    // An empty argument is passed to the action when no target was
                                    // typed; the player and server in the context carry the rest.
                                    new CameraResetAction().execute("", vCtx);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aCamera reset for §f" + player.m_7755_().getString()), false);
                                    return 1;
                                })
                                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // The target text is passed to the action as typed;
                                            // the context player comes from the source and may be
                                            // null from the console, with no check here.
                                            String target = StringArgumentType.getString(ctx, "target");
                                            VariableContext vCtx = VariableContext.builder()
                                                    .player(ctx.getSource().m_230896_())
                                                    .server(ctx.getSource().m_81377_())
                                                    .build();
                                            new CameraResetAction().execute(target, vCtx);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§aCamera reset sent to §f" + target), false);
                                            return 1;
                                        })
                                )
                        )
                )
                .then(Commands.m_82127_("key")
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> {
                                    // Same pattern as camera reset: a bare "key reset" needs a
                                    // calling player and passes an empty argument.
                                    ServerPlayer player = ctx.getSource().m_230896_();
                                    if (player == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cConsole must specify a target."));
                                        return 0;
                                    }
                                    VariableContext vCtx = VariableContext.builder()
                                            .player(player)
                                            .server(ctx.getSource().m_81377_())
                                            .build();
                                    new KeyResetAction().execute("", vCtx);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aKey blocks reset for §f" + player.m_7755_().getString()), false);
                                    return 1;
                                })
                                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // The typed target goes straight to KeyResetAction;
                                            // the confirmation only echoes it and does not confirm
                                            // that any player matched.
                                            String target = StringArgumentType.getString(ctx, "target");
                                            VariableContext vCtx = VariableContext.builder()
                                                    .player(ctx.getSource().m_230896_())
                                                    .server(ctx.getSource().m_81377_())
                                                    .build();
                                            new KeyResetAction().execute(target, vCtx);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§aKey reset sent to §f" + target), false);
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.m_82127_("off")
                                .executes(ctx -> {
                                    // "key off" runs the same KeyResetAction with the same
                                    // arguments and messages as "key reset", both with and without
                                    // a target.
                                    ServerPlayer player = ctx.getSource().m_230896_();
                                    if (player == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cConsole must specify a target."));
                                        return 0;
                                    }
                                    VariableContext vCtx = VariableContext.builder()
                                            .player(player)
                                            .server(ctx.getSource().m_81377_())
                                            .build();
                                    new KeyResetAction().execute("", vCtx);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aKey blocks reset for §f" + player.m_7755_().getString()), false);
                                    return 1;
                                })
                                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // Same as the targeted "key reset" branch: the target
                                            // string is handed to KeyResetAction unchanged.
                                            String target = StringArgumentType.getString(ctx, "target");
                                            VariableContext vCtx = VariableContext.builder()
                                                    .player(ctx.getSource().m_230896_())
                                                    .server(ctx.getSource().m_81377_())
                                                    .build();
                                            new KeyResetAction().execute(target, vCtx);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "§aKey reset sent to §f" + target), false);
                                            return 1;
                                        })
                                )
                        )
                )
                .then(Commands.m_82127_("call")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(SUGGEST_NAMES)
                                .executes(ctx -> {
                                    // Invokes a loaded event on demand, looked up by name in
                                    // EventRegistry; names that exist only on disk are not found.
                                    String name = StringArgumentType.getString(ctx, "name");

                                    Optional<ConditionEvent> opt = EventRegistry.getByName(name);
                                    if (opt.isEmpty()) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cNot found: " + name));
                                        return 0;
                                    }

                                    // The context takes the source's player, which may be null
                                    // when run from the console, together with the server;
                                    // EventInvoker receives it as is.
                                    VariableContext vCtx = VariableContext.builder()
                                            .player(ctx.getSource().m_230896_())
                                            .server(ctx.getSource().m_81377_())
                                            .build();

                                    // The event is invoked directly without any enabled check
                                    // here, and the confirmation is sent after the invoke call
                                    // returns.
                                    EventInvoker.invoke(opt.get(), vCtx);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aCalled: " + name), false);
                                    return 1;
                                })
                        )
                )
        );
    }

    /**
     * Builds one "create" branch per category, its literal named by the category's display text,
     * with type suggestions limited to that category.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCreateCategory(EventType.Category category) {
        return Commands.m_82127_(category.getDisplay())
                .then(Commands.m_82129_("type", StringArgumentType.string())
                        .suggests(suggestTypesForCategory(category))
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .executes(ctx -> {
                                    String type = StringArgumentType.getString(ctx, "type");
                                    String name = StringArgumentType.getString(ctx, "name");

                                    // Two checks guard creation: the type must be known, and it
                                    // must belong to the branch's category, so a valid type typed
                                    // under the wrong category is refused.
                                    EventType eventType = EventType.fromString(type);
                                    if (eventType == EventType.UNKNOWN) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cUnknown type: " + type));
                                        return 0;
                                    }
                                    if (eventType.getCategory() != category) {
                                        ctx.getSource().m_81352_(Component.m_237113_(
                                                "§cEvent '" + type + "' does not belong to category " + category.getDisplay()));
                                        return 0;
                                    }

                                    // The new file is named after the event name, not the type,
                                    // e.g. creating "spawn_msg" writes spawn_msg.json in the
                                    // conditions folder.
                                    File file = ConfigManager.getConditionsFolder().resolve(name + ".json").toFile();
                                    // An existing file is never overwritten; addto is the path for
                                    // adding more events to a file.
                                    if (file.exists()) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cEvent already exists: " + name));
                                        return 0;
                                    }

                                    try {
                                        file.getParentFile().mkdirs();
                                        try (FileWriter writer = new FileWriter(file)) {
                                            // Unlike addto, the template text is written out
                                            // verbatim as a single-event file with no "events"
                                            // wrapper; verify accepts both layouts.
                                            writer.write(EventTemplateManager.getTemplate(eventType, name));
                                        }
                                        // The full resolved path is echoed back so the operator
                                        // can find the file that was written.
                                        String created = ConfigManager.getConditionsFolder().resolve(name + ".json").toString();
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§aCreated: " + created), false);
                                        return 1;
                                    } catch (Exception e) {
                                        // An I/O failure is reported with its message, and the
                                        // command returns 0.
                                        ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
                                        return 0;
                                    }
                                })
                        )
                );
    }
}
