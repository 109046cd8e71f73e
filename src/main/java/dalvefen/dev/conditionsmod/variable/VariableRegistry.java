/*
 * Turns placeholder keys, the text between % signs, into strings for a given VariableContext. A
 * static map, filled by the class initializer and open to later register calls, holds exact keys.
 * resolve looks in that map first, then tries a fixed series of regex-matched dynamic keys
 * (command arguments, lore lines, statistics, block below, cooldowns, random numbers), then
 * server-variable keys, then the context's extras, and finally returns the key wrapped in %
 * unchanged. The first match wins, so the order of these checks decides how a key is read. Keys
 * that need a player, item, entity or block that the context lacks give fallbacks such as "" or
 * "0".
 */
package dalvefen.dev.conditionsmod.variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import dalvefen.dev.conditionsmod.servervariables.ServerVariableManager;
import dalvefen.dev.conditionsmod.util.CooldownManager;

/**
 * Registro de todas las variables disponibles.
 * Las variables tienen prefijo "%" al usarse: %player_name%
 * 
 * Variables dinámicas especiales:
 *  %random_MIN_MAX%      → número aleatorio entre MIN y MAX (inclusivo)
 *  %arg_N%               → argumento N del comando (1-based)
 *  %command_args%        → todos los argumentos del comando
 *  %command%             → comando ejecutado
 *  %player_on_cooldown_COMANDO%    → true/false si el jugador tiene el cooldown
 *  %player_cooldown_remaining_COMANDO%  → segundos restantes del cooldown
 */
public class VariableRegistry {

    // Mapa de variable → función que resuelve el valor
    private static final Map<String, Function<VariableContext, String>> VARS = new LinkedHashMap<>();

    // Patrón para variables dinámicas con prefijo (ej: random_1_10, arg_2)
    private static final Pattern RANDOM_PATTERN = Pattern.compile("random_(\\d+)_(\\d+)");
    /**
     * Every pattern here is used with matches(), so it must cover the whole key. A \d+ group can
     * hold more digits than an int, and resolve catches the resulting NumberFormatException.
     */
    private static final Pattern ARG_PATTERN    = Pattern.compile("arg_(\\d+)");
    private static final Pattern LORE_LINE_PATTERN = Pattern.compile("item_lore_line_(\\d+)");
    /**
     * (.+) takes everything after the prefix as the command name, so player_on_cooldown_home
     * passes "home". The two cooldown prefixes differ, so no key matches both.
     */
    private static final Pattern COOLDOWN_PATTERN = Pattern.compile("player_on_cooldown_(.+)");
    private static final Pattern COOLDOWN_REM_PATTERN = Pattern.compile("player_cooldown_remaining_(.+)");
    private static final Pattern STATISTIC_PATTERN = Pattern.compile("statistic_(.+)");
    private static final Pattern PLAYER_BLOCK_BELOW_PATTERN = Pattern.compile("playerblock_below_(\\d+)");
    /**
     * The alternation is non-capturing, so each pattern built on it keeps its own group numbers,
     * and svr_value_x and servervariables_value_x resolve alike.
     */
    private static final String SVR_PREFIX = "(?:svr|servervariables)";
    private static final Pattern SVAR_GLOBAL_VALUE_PATTERN = Pattern.compile(SVR_PREFIX + "_globalvalue_(.+)");
    private static final Pattern SVAR_VALUE_PATTERN = Pattern.compile(SVR_PREFIX + "_value_(.+)");
    private static final Pattern SVAR_GLOBAL_DISPLAY_PATTERN = Pattern.compile(SVR_PREFIX + "_globaldisplay_(.+)");
    private static final Pattern SVAR_DISPLAY_PATTERN = Pattern.compile(SVR_PREFIX + "_display_(.+)");
    /**
     * [^:]+ stops the player name at the first colon: in svr_value_otherplayer_Steve:coins, group
     * 1 is Steve and group 2 is coins. The part after the colon may itself contain colons.
     */
    private static final Pattern SVAR_OTHER_VALUE_PATTERN = Pattern.compile(SVR_PREFIX + "_value_otherplayer_([^:]+):(.+)");
    private static final Pattern SVAR_OTHER_DISPLAY_PATTERN = Pattern.compile(SVR_PREFIX + "_display_otherplayer_([^:]+):(.+)");
    private static final Pattern SVAR_INITIAL_PATTERN = Pattern.compile(SVR_PREFIX + "_initial_value_(.+)");
    /**
     * The digits come before the name, so svr_list_value_0_items gives index 0 and list items. The
     * name follows an underscore and may itself contain underscores.
     */
    private static final Pattern SVAR_LIST_GLOBAL_VALUE_PATTERN = Pattern.compile(SVR_PREFIX + "_list_globalvalue_(\\d+)_(.+)");
    private static final Pattern SVAR_LIST_VALUE_PATTERN = Pattern.compile(SVR_PREFIX + "_list_value_(\\d+)_(.+)");
    private static final Pattern SVAR_LIST_GLOBAL_DISPLAY_PATTERN = Pattern.compile(SVR_PREFIX + "_list_globaldisplay_(\\d+)_(.+)");
    private static final Pattern SVAR_LIST_DISPLAY_PATTERN = Pattern.compile(SVR_PREFIX + "_list_display_(\\d+)_(.+)");
    private static final Pattern SVAR_LIST_GLOBAL_LENGTH_PATTERN = Pattern.compile(SVR_PREFIX + "_list_globallength_(.+)");
    private static final Pattern SVAR_LIST_LENGTH_PATTERN = Pattern.compile(SVR_PREFIX + "_list_length_(.+)");
    /**
     * The list name comes before the colon and the searched value after it, as in
     * svr_list_contains_items:diamond.
     */
    private static final Pattern SVAR_LIST_GLOBAL_CONTAINS_PATTERN = Pattern.compile(SVR_PREFIX + "_list_globalcontains_([^:]+):(.+)");
    private static final Pattern SVAR_LIST_CONTAINS_PATTERN = Pattern.compile(SVR_PREFIX + "_list_contains_([^:]+):(.+)");
    private static final Pattern SVAR_LIST_GLOBAL_VALUES_PATTERN = Pattern.compile(SVR_PREFIX + "_list_globalvalues_(.+)");
    private static final Pattern SVAR_LIST_VALUES_PATTERN = Pattern.compile(SVR_PREFIX + "_list_values_(.+)");

    static {
        // ─── Jugador ──────────────────────────────
        register("player",          ctx -> ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : "");
        // This has the same resolver body as "player", so both keys give the same text.
        register("player_name",     ctx -> ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : "");
        // The (int) cast truncates toward zero, so -0.5 reports 0 and 12.9 reports 12. The health
        // and other coordinate keys below are cast the same way.
        register("player_x",        ctx -> ctx.getPlayer() != null ? String.valueOf((int)ctx.getPlayer().m_20185_()) : "");
        register("player_y",        ctx -> ctx.getPlayer() != null ? String.valueOf((int)ctx.getPlayer().m_20186_()) : "");
        register("player_z",        ctx -> ctx.getPlayer() != null ? String.valueOf((int)ctx.getPlayer().m_20189_()) : "");
        register("player_world",    ctx -> ctx.getPlayer() != null ? ctx.getPlayer().m_284548_().m_46472_().m_135782_().toString() : "");
        register("player_health",   ctx -> ctx.getPlayer() != null ? String.valueOf((int)ctx.getPlayer().m_21223_()) : "");
        register("player_max_health", ctx -> ctx.getPlayer() != null ? String.valueOf((int)ctx.getPlayer().m_21233_()) : "");
        register("player_food",     ctx -> ctx.getPlayer() != null ? String.valueOf(ctx.getPlayer().m_36324_().m_38702_()) : "");
        register("player_gamemode", ctx -> ctx.getPlayer() != null ? ctx.getPlayer().f_8941_.m_9290_().m_46405_() : "");
        register("player_ping",     ctx -> ctx.getPlayer() != null ? String.valueOf(ctx.getPlayer().f_8943_) : "");
        register("player_uuid",     ctx -> ctx.getPlayer() != null ? ctx.getPlayer().m_20149_() : "");
        // Level 2 is passed to m_20310_. A missing player reads as "false" rather than "".
        register("player_op",       ctx -> ctx.getPlayer() != null && ctx.getPlayer().m_20310_(2) ? "true" : "false");
        register("player_permission", ctx -> {
            if (ctx.getPlayer() == null) return "0";
            // Devuelve el nivel de permiso más alto que tiene el jugador
            for (int i = 4; i >= 1; i--) {
                // Levels are checked from 4 down, so the first one that passes is the highest. A
                // player passing 2 but not 3 or 4 gives "2", and passing none gives "0".
                if (ctx.getPlayer().m_20310_(i)) return String.valueOf(i);
            }
            return "0";
        });
        register("player_is_sneaking", ctx -> ctx.getPlayer() != null && ctx.getPlayer().m_6144_() ? "true" : "false");
        register("player_is_flying",   ctx -> ctx.getPlayer() != null && ctx.getPlayer().m_150110_().f_35935_ ? "true" : "false");

        // ─── Comandos ─────────────────────────────
        register("command",         VariableContext::getCommand);
        // Strips one leading slash and keeps the text up to the first space. "/tp Steve 0 64 0"
        // gives "tp", "spawn" gives "spawn", and "/" gives "".
        register("main_command",    ctx -> {
            String cmd = ctx.getCommand();
            if (cmd.isEmpty()) return "";
            String noSlash = cmd.startsWith("/") ? cmd.substring(1) : cmd;
            int space = noSlash.indexOf(' ');
            return space == -1 ? noSlash : noSlash.substring(0, space);
        });
        // Arguments are joined with single spaces. An empty array gives "", and args_length then
        // gives "0".
        register("command_args",    ctx -> {
            String[] args = ctx.getCommandArgs();
            return args.length == 0 ? "" : String.join(" ", args);
        });
        register("args_length",     ctx -> String.valueOf(ctx.getCommandArgs().length));

        // ─── Bloque ───────────────────────────────
        register("block",      ctx -> ctx.getBlock() != null ? BuiltInRegistries.f_256975_.m_7981_(ctx.getBlock()).toString() : "");
        register("block_x",    ctx -> ctx.getBlockPos() != null ? String.valueOf(ctx.getBlockPos().m_123341_()) : "");
        register("block_y",    ctx -> ctx.getBlockPos() != null ? String.valueOf(ctx.getBlockPos().m_123342_()) : "");
        register("block_z",    ctx -> ctx.getBlockPos() != null ? String.valueOf(ctx.getBlockPos().m_123343_()) : "");
        // Delegated to resolveBlockWorld, which can fall back to an extra of the same name.
        register("block_world", VariableRegistry::resolveBlockWorld);

        // ─── Ítem ─────────────────────────────────
        register("item",         ctx -> {
                    // A missing stack and one passing m_41619_ both read as minecraft:air.
                    // item_name gives "Air" for the same two cases.
                    if (ctx.getItem() == null || ctx.getItem().m_41619_()) return "minecraft:air";
            return BuiltInRegistries.f_257033_.m_7981_(ctx.getItem().m_41720_()).toString();
        });
        register("item_name",    ctx -> {
                    if (ctx.getItem() == null || ctx.getItem().m_41619_()) return "Air";
            return ctx.getItem().m_41786_().getString();
        });
        // item_amount and item_count are aliases. Unlike item, they only check for null, not
        // m_41619_.
        register("item_amount",  ctx -> ctx.getItem() != null ? String.valueOf(ctx.getItem().m_41613_()) : "0");
        register("item_count",   ctx -> ctx.getItem() != null ? String.valueOf(ctx.getItem().m_41613_()) : "0");
        register("item_durability", ctx -> {
            if (ctx.getItem() == null) return "0";
            // Reports m_41776_ minus m_41773_ with no clamping. A null item gives "0".
            int maxDamage = ctx.getItem().m_41776_();
            int damage = ctx.getItem().m_41773_();
            return String.valueOf(maxDamage - damage);
        });
        register("item_lore",      ctx -> {
            if (ctx.getItem() == null) return "";
            // Lines are joined with \n, so a two-line lore gives "first\nsecond". The
            // item_lore_line_N key in resolve reads one line from the same list.
            List<String> lines = getLoreLines(ctx.getItem());
            return lines.isEmpty() ? "" : String.join("\n", lines);
        });
        register("item_custom_model_data", ctx -> {
            if (ctx.getItem() == null) return "";
            return getCustomModelData(ctx.getItem());
        });

        // ─── Entidad (víctima en muerte) ──────────
        register("victim",       ctx -> {
            LivingEntity victim = ctx.getKilledEntity();
            if (victim == null) return "";
            // Takes the m_135815_ part of the type id and upper-cases it with Locale.ROOT, so the
            // result does not depend on the default locale. victim_type instead returns the whole
            // id string.
            return BuiltInRegistries.f_256780_.m_7981_(victim.m_6095_()).m_135815_().toUpperCase(Locale.ROOT);
        });
        register("victim_name",  ctx -> ctx.getKilledEntity() != null ? ctx.getKilledEntity().m_7755_().getString() : "");
        register("victim_type",  ctx -> ctx.getKilledEntity() != null ? BuiltInRegistries.f_256780_.m_7981_(ctx.getKilledEntity().m_6095_()).toString() : "");
        register("victim_block_x", ctx -> ctx.getKilledEntity() != null ? String.valueOf((int)ctx.getKilledEntity().m_20185_()) : "");
        register("victim_block_y", ctx -> ctx.getKilledEntity() != null ? String.valueOf((int)ctx.getKilledEntity().m_20186_()) : "");
        register("victim_block_z", ctx -> ctx.getKilledEntity() != null ? String.valueOf((int)ctx.getKilledEntity().m_20189_()) : "");
        register("victim_block_world", ctx -> ctx.getKilledEntity() != null ? ctx.getKilledEntity().m_9236_().m_46472_().m_135782_().toString() : "");
        register("victim_uuid", ctx -> ctx.getKilledEntity() != null ? ctx.getKilledEntity().m_20149_() : "");
        // A missing victim gives "0" here rather than "".
        register("victim_health", ctx -> ctx.getKilledEntity() != null ? String.valueOf((int)ctx.getKilledEntity().m_21223_()) : "0");
        // Reads the context player, not the victim, so it always gives the same text as
        // player_name.
        register("killer_name",  ctx -> ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : "");

        // ─── Entidad genérica ──────────────────────
        register("entity",        ctx -> ctx.getEntity() != null ? BuiltInRegistries.f_256780_.m_7981_(ctx.getEntity().m_6095_()).toString() : "");
        register("entity_name",   ctx -> ctx.getEntity() != null ? ctx.getEntity().m_7755_().getString() : "");
        register("entity_x",      ctx -> ctx.getEntity() != null ? String.valueOf((int)ctx.getEntity().m_20185_()) : "");
        register("entity_y",      ctx -> ctx.getEntity() != null ? String.valueOf((int)ctx.getEntity().m_20186_()) : "");
        register("entity_z",      ctx -> ctx.getEntity() != null ? String.valueOf((int)ctx.getEntity().m_20189_()) : "");
        register("entity_world",  ctx -> ctx.getEntity() != null ? ctx.getEntity().m_9236_().m_46472_().m_135782_().toString() : "");
        register("entity_uuid",   ctx -> ctx.getEntity() != null ? ctx.getEntity().m_20149_() : "");
        // Tags are joined with commas and no spaces. An entity with no tags gives "".
        register("entity_tags",   ctx -> ctx.getEntity() != null ? String.join(",", ctx.getEntity().m_19880_()) : "");

        // ─── Extra ─────────────────────────────────
        register("message",       ctx -> ctx.getExtra("message"));
    }

    // ─── API pública ───────────────────────────────

    public static void register(String key, Function<VariableContext, String> resolver) {
        // put replaces any resolver already stored under the key, so registering a built-in name
        // overrides it, while LinkedHashMap keeps the entry in its first position. Keys are
        // matched exactly and case-sensitively, without the % delimiters.
        VARS.put(key, resolver);
    }

    /**
     * Resuelve una variable por su clave (sin los delimitadores %).
     * Soporta variables dinámicas random_MIN_MAX.
     */
    public static String resolve(String key, VariableContext ctx) {
        // Variable estática
        Function<VariableContext, String> fn = VARS.get(key);
        // An exact key is tried before any pattern, so registering a key such as arg_1 would hide
        // the dynamic argument lookup for it.
        if (fn != null) return fn.apply(ctx);

        // Variable dinámica %arg_N%
        Matcher argM = ARG_PATTERN.matcher(key);
        // If the index is too large for int, the catch lets the key continue to the later checks,
        // ending at the extras or the unchanged %key%.
        if (argM.matches()) {
            try {
                int index = Integer.parseInt(argM.group(1));
                String[] args = ctx.getCommandArgs();
                // The index is 1-based. With args [a, b], arg_1 gives "a" and arg_2 gives "b",
                // while arg_0 and arg_3 give "".
                return (index > 0 && index <= args.length) ? args[index - 1] : "";
            } catch (NumberFormatException e) { /* fallthrough */ }
        }

        // Variable dinámica %item_lore_line_N%
        Matcher loreMatcher = LORE_LINE_PATTERN.matcher(key);
        // Without an item this branch is skipped, and the key continues down the chain instead of
        // returning "".
        if (loreMatcher.matches() && ctx.getItem() != null) {
            try {
                // Converts to a 0-based index: item_lore_line_1 reads index 0, and
                // item_lore_line_0 becomes -1 and gives "".
                int line = Integer.parseInt(loreMatcher.group(1)) - 1;
                List<String> lore = getLoreLines(ctx.getItem());
                if (line < 0 || line >= lore.size()) return "";
                return lore.get(line);
            } catch (NumberFormatException e) {
                return "";
            }
        }

        // Variable dinámica %statistic_NAME%
        Matcher statisticMatcher = STATISTIC_PATTERN.matcher(key);
        // The statistic, block-below and cooldown keys need a player. Without one they fall
        // through to the server variable and extras lookups, as a statistic key that the event
        // set as an extra (statistic_name) does.
        if (statisticMatcher.matches() && ctx.getPlayer() != null && !ctx.hasExtra(key)) {
            return resolveStatistic(statisticMatcher.group(1), ctx);
        }

        // Variable dinámica %playerblock_below_N%
        Matcher belowMatcher = PLAYER_BLOCK_BELOW_PATTERN.matcher(key);
        // The parsed N is handed to resolvePlayerBlockBelow, which adds one to it.
        if (belowMatcher.matches() && ctx.getPlayer() != null) {
            try {
                int offset = Integer.parseInt(belowMatcher.group(1));
                return resolvePlayerBlockBelow(ctx, offset);
            } catch (NumberFormatException ignored) {
                return "";
            }
        }

        // Variable dinámica %player_on_cooldown_COMANDO%
        Matcher cooldownMatcher = COOLDOWN_PATTERN.matcher(key);
        if (cooldownMatcher.matches() && ctx.getPlayer() != null) {
            // The player's m_20148_ value is used as the cooldown owner, and the text after the
            // prefix is used as the command name, exactly as written.
            return CooldownManager.isOnCooldown(ctx.getPlayer().m_20148_(), cooldownMatcher.group(1))
                    ? "true" : "false";
        }

        // Variable dinámica %player_cooldown_remaining_COMANDO%
        Matcher cooldownRemainingMatcher = COOLDOWN_REM_PATTERN.matcher(key);
        if (cooldownRemainingMatcher.matches() && ctx.getPlayer() != null) {
            return String.valueOf(CooldownManager.getRemainingSeconds(ctx.getPlayer().m_20148_(),
                    cooldownRemainingMatcher.group(1)));
        }

        // Variable dinámica %random_MIN_MAX%
        Matcher m = RANDOM_PATTERN.matcher(key);
        // Both bounds are inclusive: random_1_6 calls nextInt(1, 7) and gives 1 to 6. If max is
        // below min, or a bound overflows int, nothing is returned here and the key continues to
        // the server-variable and extra checks.
        if (m.matches()) {
            try {
                int min = Integer.parseInt(m.group(1));
                int max = Integer.parseInt(m.group(2));
                if (max >= min) {
                    return String.valueOf(ThreadLocalRandom.current().nextInt(min, max + 1));
                }
            } catch (NumberFormatException ignored) {}
        }

        // Variable server variable con soporte %svr_* / %servervariables_*
        String svarValue = resolveServerVariable(key, ctx);
        // A null result means no server-variable pattern gave a value, and the key then goes on to
        // the extras.
        if (svarValue != null) return svarValue;

        // Variable desconocida: intenta resolver desde extras
        // Extras are consulted only after every built-in and dynamic pattern, so an extra cannot
        // replace a variable those patterns already match (but for statistic keys). An extra set
        // to "" gives "". An unmatched key is returned with its % delimiters, leaving the text as
        // written.
        if (ctx.hasExtra(key)) return ctx.getExtra(key);

        // Variable desconocida: se deja sin cambios
        return "%" + key + "%";
    }

    private static String resolveServerVariable(String key, VariableContext ctx) {
        // The patterns are tried in a fixed order, and the first one that matches decides the
        // call.
        Matcher m = SVAR_GLOBAL_VALUE_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getGlobalValue(m.group(1));

        // The otherplayer forms must run before SVAR_VALUE_PATTERN and SVAR_DISPLAY_PATTERN.
        // svr_value_otherplayer_Steve:coins also matches SVAR_VALUE_PATTERN, which would read a
        // variable named otherplayer_Steve:coins for the context player.
        m = SVAR_OTHER_VALUE_PATTERN.matcher(key);
        // The arguments are reversed from their order in the key: the variable name (group 2)
        // comes first, then the player name (group 1).
        if (m.matches()) return ServerVariableManager.getPlayerValue(m.group(2), m.group(1));

        m = SVAR_OTHER_DISPLAY_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getPlayerDisplay(m.group(2), m.group(1));

        m = SVAR_VALUE_PATTERN.matcher(key);
        // Passes the context player itself, which is null when the context has none.
        if (m.matches()) return ServerVariableManager.getPlayerValue(m.group(1), ctx.getPlayer());

        m = SVAR_GLOBAL_DISPLAY_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getGlobalDisplay(m.group(1));

        m = SVAR_DISPLAY_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getPlayerDisplay(m.group(1), ctx.getPlayer());

        m = SVAR_INITIAL_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getInitialValue(m.group(1));

        m = SVAR_LIST_GLOBAL_VALUE_PATTERN.matcher(key);
        // Global list reads pass null as the player name. The index digits are passed without
        // adjustment, unlike arg_ and item_lore_line_, which subtract one.
        if (m.matches()) return ServerVariableManager.getListValue(m.group(2), parseZeroBasedIndex(m.group(1)), null);

        m = SVAR_LIST_VALUE_PATTERN.matcher(key);
        // Per-player list forms pass the context player's m_7755_ text. Without a player they pass
        // null, the same argument the global form passes.
        if (m.matches()) return ServerVariableManager.getListValue(
                m.group(2),
                parseZeroBasedIndex(m.group(1)),
                ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : null
        );

        m = SVAR_LIST_GLOBAL_DISPLAY_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getListDisplay(m.group(2), parseZeroBasedIndex(m.group(1)), null);

        m = SVAR_LIST_DISPLAY_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getListDisplay(
                m.group(2),
                parseZeroBasedIndex(m.group(1)),
                ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : null
        );

        m = SVAR_LIST_GLOBAL_LENGTH_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getListLength(m.group(1), null);

        m = SVAR_LIST_LENGTH_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getListLength(
                m.group(1),
                ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : null
        );

        m = SVAR_LIST_GLOBAL_CONTAINS_PATTERN.matcher(key);
        // Group 1 is the list name and group 2 the value searched for, so
        // svr_list_globalcontains_items:diamond calls listContains("items", null, "diamond").
        if (m.matches()) return ServerVariableManager.listContains(m.group(1), null, m.group(2));

        m = SVAR_LIST_CONTAINS_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.listContains(
                m.group(1),
                ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : null,
                m.group(2)
        );

        m = SVAR_LIST_GLOBAL_VALUES_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getListValues(m.group(1), null);

        m = SVAR_LIST_VALUES_PATTERN.matcher(key);
        if (m.matches()) return ServerVariableManager.getListValues(
                m.group(1),
                ctx.getPlayer() != null ? ctx.getPlayer().m_7755_().getString() : null
        );

        // No server-variable pattern matched.
        return null;
    }

    private static int parseZeroBasedIndex(String raw) {
        try {
            // Index digits that overflow int give -1 instead of an exception, so an oversized
            // index reaches the manager as -1.
            return Integer.parseInt(raw);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private static String resolveStatistic(String rawName, VariableContext ctx) {
        // Blank or null names give "", as does a missing player.
        if (ctx.getPlayer() == null || rawName == null || rawName.isBlank()) return "";

        // Trimmed and lower-cased, so statistic_ Jump and statistic_jump pick the same case.
        String normalized = rawName.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            // Three short names map to fixed Stats fields, and any other name goes through the id
            // lookup in the default branch.
            case "jump" -> String.valueOf(ctx.getPlayer().m_8951_()
                    .m_13017_(Stats.f_12988_, Stats.f_12926_));
            case "deaths" -> String.valueOf(ctx.getPlayer().m_8951_()
                    .m_13017_(Stats.f_12988_, Stats.f_12935_));
            case "player_kills" -> String.valueOf(ctx.getPlayer().m_8951_()
                    .m_13017_(Stats.f_12988_, Stats.f_12938_));
            default -> {
                // A name without a colon gets the minecraft namespace: statistic_walk_one_cm looks
                // up minecraft:walk_one_cm, while mymod:stat is used as given.
                ResourceLocation id = ResourceLocation.m_135820_(
                        normalized.contains(":") ? normalized : "minecraft:" + normalized
                );
                // A name that cannot be parsed as an id yields null here, and it resolves to "" as an
                // id that names no custom stat does.
                yield id != null && Stats.f_12988_.m_12893_().m_7804_(id)
                        ? String.valueOf(ctx.getPlayer().m_8951_()
                        .m_13017_(Stats.f_12988_, id))
                        : "";
            }
        };
    }

    private static String resolvePlayerBlockBelow(VariableContext ctx, int offset) {
        if (ctx.getPlayer() == null) return "";

        // Clamps the offset at 0 and adds one, so playerblock_below_0 passes 1 to m_6625_ and
        // playerblock_below_2 passes 3.
        int safeOffset = Math.max(0, offset);
        BlockPos pos = ctx.getPlayer().m_20183_().m_6625_(safeOffset + 1);
        // The result is the m_135815_ part of the block id, upper-cased with Locale.ROOT, in the
        // same format as the victim key.
        return BuiltInRegistries.f_256975_.m_7981_(
                        ctx.getPlayer().m_284548_().m_8055_(pos).m_60734_()
                ).m_135815_()
                .toUpperCase(Locale.ROOT);
    }

    private static String resolveBlockWorld(VariableContext ctx) {
        // When the context has both a block position and a player, the player's world id is
        // reported; the block's own world is not consulted.
        if (ctx.getBlockPos() != null && ctx.getPlayer() != null) {
            return ctx.getPlayer().m_284548_().m_46472_().m_135782_().toString();
        }
        // Otherwise the extra named block_world is used, and a missing extra gives "".
        String extra = ctx.getExtra("block_world");
        return extra != null ? extra : "";
    }

    private static List<String> getLoreLines(ItemStack stack) {
        // The empty results are immutable List.of() instances; callers in this class only read
        // them.
        if (stack == null || !stack.m_41782_()) return List.of();

        // 9 = tipo de etiqueta lista, 8 = tipo de etiqueta cadena
        CompoundTag display = stack.m_41737_("display");
        // Lore must be a list tag (type 9); any other tag type under Lore counts as no lore.
        if (display == null || !display.m_128425_("Lore", 9)) {
            return List.of();
        }

        // The list is requested with element type 8, so its entries are read as strings.
        ListTag lore = display.m_128437_("Lore", 8);
        if (lore.isEmpty()) return List.of();

        List<String> lines = new ArrayList<>(lore.size());
        for (int i = 0; i < lore.size(); i++) {
            String raw = lore.m_128778_(i);
            // Each entry is parsed as a JSON text component and reduced to its plain text; if
            // parsing gives null, the raw string is kept.
            Component parsed = Component.Serializer.m_130701_(raw);
            lines.add(parsed != null ? parsed.getString() : raw);
        }
        return lines;
    }

    private static String getCustomModelData(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) return "";

        // 3 = tipo de etiqueta entera
        CompoundTag nbt = stack.m_41783_();
        // Only an int tag under CustomModelData counts. Any other tag type gives "", as does a
        // stack that fails the m_41782_ check.
        if (nbt == null || !nbt.m_128425_("CustomModelData", 3)) {
            return "";
        }

        return String.valueOf(nbt.m_128451_("CustomModelData"));
    }
}
