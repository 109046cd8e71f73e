package dalvefen.dev.conditionsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.Conditionsmod;
import dalvefen.dev.conditionsmod.action.ActionExecutor;
import dalvefen.dev.conditionsmod.condition.ConditionEvaluator;
import dalvefen.dev.conditionsmod.event.CommandArgument;
import dalvefen.dev.conditionsmod.event.ConditionEvent;
import dalvefen.dev.conditionsmod.event.EventInvoker;
import dalvefen.dev.conditionsmod.event.EventRegistry;
import dalvefen.dev.conditionsmod.event.EventType;
import dalvefen.dev.conditionsmod.util.DebugManager;
import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * Registers Brigadier commands for PLAYER_COMMAND events at runtime.
 *
 * Dynamic commands are removed on reload by calling Map.remove() on the
 * root node's children and literals maps, accessed through reflection.
 */
public class CommandRegistrar {

    /**
     * Set through setServer; reloadAll does nothing while this is null.
     */
    private static MinecraftServer server;

    /** Names (no leading /) of every command we registered — cleared on reload. */
    private static final Set<String> registeredCmds = new LinkedHashSet<>();

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public static void setServer(MinecraftServer newServer) {
        server = newServer;
    }

    /**
     * Registers commands for all PLAYER_COMMAND events in the global registry.
     */
    public static void registerAll(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (ConditionEvent event : EventRegistry.getAllEvents()) {
            // Only PLAYER_COMMAND events with a main command get a node; without one there is no
            // name to register under.
            if (event.getType() == EventType.PLAYER_COMMAND && event.getMainCommand() != null)
                registerCommand(dispatcher, event);
        }
    }

    /**
     * Full reload: clears every dynamic command we added, re-registers from the
     * (already reloaded) EventRegistry, then resends the command tree to every
     * connected player.
     */
    public static void reloadAll() {
        if (server == null) return;
        // Reload works on the dispatcher of the running server, not on one passed in at startup.
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().m_82094_();

        // Removal comes before re-registration, so new nodes are not merged into old ones of the
        // same name and the name set starts empty.
        clearDynamicCommands(dispatcher);
        registerAll(dispatcher);

        // Push updated command graph to every connected client
        server.m_6846_().m_11314_().forEach(p -> server.m_6846_().m_11289_(p));
    }

    // ── Registration ──────────────────────────────────────────────────────────

    private static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher,
                                        ConditionEvent event) {
        String cmdName = stripSlash(event.getMainCommand());

        // The bare command runs the event with no extra text.
        LiteralArgumentBuilder<CommandSourceStack> root =
            Commands.m_82127_(cmdName)
            .executes(ctx -> runEvent(ctx, event, ""));

        // With no configured arguments, one greedy "args" node takes the rest of the line and its
        // text is appended to the command variable.
        if (event.getArguments().isEmpty()) {
            // Fallback: accept optional trailing free-form text
            root.then(Commands.m_82129_("args", StringArgumentType.greedyString())
                .executes(ctx -> runEvent(ctx, event,
                    StringArgumentType.getString(ctx, "args"))));
        } else {
            // Each top-level argument starts with an empty name list.
            for (CommandArgument arg : event.getArguments())
                root.then(buildArgNode(event, arg, new ArrayList<>()));
        }

        dispatcher.register(root);
        // Recorded so clearDynamicCommands removes exactly these names; two events with the same
        // command leave one entry.
        registeredCmds.add(cmdName);
    }

    /**
     * Recursively builds a Brigadier argument node.
     *
     * String-type arguments read from the context using {@code stringArgNames} —
     * the list of STRING argument names on the path from the root down to the
     * node being executed.  Each node works on its own copy of that list, so
     * sibling branches do not share state.
     *
     * Literal nodes do not add a name to the list.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> buildArgNode(ConditionEvent event,
            CommandArgument arg, List<String> parentStringArgs) {

        // Copy of the parent's list for this node and its children
        List<String> accumulated = new ArrayList<>(parentStringArgs);

        if (arg.isLiteral()) {
            LiteralArgumentBuilder<CommandSourceStack> node =
                Commands.m_82127_(arg.getName())
                    .executes(ctx -> runArg(ctx, event, arg, accumulated));

            // Literal children receive the list unchanged.
            for (CommandArgument child : arg.getChildren())
                node.then(buildArgNode(event, child, accumulated));

            return node;
        } else {
            // Extend the accumulator for execution and children
            accumulated.add(arg.getName());

            StringArgumentType type;
            // Any type other than "greedy" or "string", including a typo, becomes a single-token
            // word argument.
            switch (arg.getArgType()) {
                case "greedy" -> type = StringArgumentType.greedyString();
                case "string" -> type = StringArgumentType.string();
                default       -> type = StringArgumentType.word();
            }

            RequiredArgumentBuilder<CommandSourceStack, String> node =
                Commands.m_82129_(arg.getName(), type)
                    .executes(ctx -> runArg(ctx, event, arg, accumulated));

            for (CommandArgument child : arg.getChildren())
                node.then(buildArgNode(event, child, accumulated));

            return node;
        }
    }

    // ── Execution callbacks ───────────────────────────────────────────────────

    private static int runEvent(CommandContext<CommandSourceStack> ctx,
                                ConditionEvent event, String extraArgs) {
        // A disabled event still matches the command but does nothing and returns 0.
        if (!event.isEnabled()) return 0;
        ServerPlayer player = ctx.getSource().m_230896_();

        String base = stripSlash(event.getMainCommand());
        // Example: main command "/greet" with extra "hello there" gives "/greet hello there"; with
        // no extra text it gives "/greet".
        String fullCmd = "/" + (extraArgs.isEmpty() ? base : base + " " + extraArgs);

        VariableContext vCtx = VariableContext.builder()
            .player(player)
            .server(ctx.getSource().m_81377_())
            .command(fullCmd)
            .build();

        DebugManager.run(event, vCtx, () -> EventInvoker.invoke(event, vCtx));
        return 1;
    }

    /**
     * Fired when the player executes an argument node.
     *
     * Extracts STRING arg values from the Brigadier context by name and stores
     * them as {@code arg_<name>} in vCtx extras so variables like {@code %arg_username%}
     * and {@code %arg_subcommand1%} resolve in both conditions and actions.
     */
    private static int runArg(CommandContext<CommandSourceStack> ctx, ConditionEvent event,
                              CommandArgument arg, List<String> stringArgNames) {
        // As in runEvent, a disabled event's argument nodes do nothing.
        if (!event.isEnabled()) return 0;
        ServerPlayer player = ctx.getSource().m_230896_();
        // Here the command variable is the raw typed input with a "/" put in front.
        VariableContext vCtx = VariableContext.builder()
            .player(player)
            .server(ctx.getSource().m_81377_())
            .command("/" + ctx.getInput())
            .build();

        // Expose only the STRING names on the path from root to this node.
        // Values that cannot be read from the context are skipped.
        for (String argName : stringArgNames) {
            // getString throws when no argument of that name was parsed; such names are skipped so
            // the remaining names are still exposed.
            try {
                vCtx.putExtra("arg_" + argName,
                    StringArgumentType.getString(ctx, argName));
            } catch (Exception ignored) {}
        }

        // Actions run only if every condition on this node passes; the result is 1 either way.
        DebugManager.run(event, vCtx, () -> {
            if (ConditionEvaluator.evaluateAll(arg.getConditions(), vCtx))
                ActionExecutor.execute(arg.getDefaultActions(), vCtx);
        });

        return 1;
    }

    // ── Command removal (reflection on CommandNode maps) ─────────────────────

    /**
     * Removes every command we registered from the dispatcher's tree.
     *
     * Uses reflection (setAccessible) to call Map.remove() on the
     * children and literals maps of the root node directly.
     */
    private static void clearDynamicCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        RootCommandNode<CommandSourceStack> root = dispatcher.getRoot();
        for (String cmd : registeredCmds)
            removeFromRoot(root, cmd);
        // Cleared even when some removals failed, so a failed name is not tried again on the next
        // reload.
        registeredCmds.clear();
    }

    @SuppressWarnings("unchecked")
    private static void removeFromRoot(RootCommandNode<CommandSourceStack> root, String name) {
        try {
            // The node is held by name in both maps, so it is removed from each.
            for (String fieldName : new String[]{"children", "literals"}) {
                Field f = CommandNode.class.getDeclaredField(fieldName);
                f.setAccessible(true);
                ((Map<String, ?>) f.get(root)).remove(name);
            }
        } catch (Exception e) {
            // A failure is logged and removal goes on with the next name.
            Conditionsmod.LOGGER.warn("[ConditionsMod] Could not remove command '{}': {}",
                name, e.getMessage());
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Strips a leading '/' from a command string so that
     * the literal node receives a bare name.
     */
    private static String stripSlash(String cmd) {
        // Only one leading "/" is removed; "//x" becomes "/x".
        return cmd.startsWith("/") ? cmd.substring(1) : cmd;
    }
}
