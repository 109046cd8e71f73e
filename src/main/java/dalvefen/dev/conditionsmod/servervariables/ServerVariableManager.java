/*
 * Holds server variables in static maps: definitions read from JSON files under the game
 * directory's svr/definitions tree, global values from svr/data/globals.json and per-player values
 * from one JSON file per player key in svr/data/players. load clears the maps and rebuilds them
 * from disk in a fixed order, then rewrites the value files; it must run before any lookup, since
 * every other method reads only the maps. Commands look up a definition by trimmed, lower-cased
 * name, read the current value or the initial value, check or adjust the new value against the
 * definition's rules, store it, rewrite the one affected file, and fire an internal and an API
 * change event when the value differs. Read methods return strings, with "" or "false" for unknown
 * variables, while command methods throw VariableOperationException.
 */
package dalvefen.dev.conditionsmod.servervariables;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import dalvefen.dev.conditionsmod.api.svr.SvrVariable;
import dalvefen.dev.conditionsmod.api.svr.event.SvrDoubleVariableChangeEvent;
import dalvefen.dev.conditionsmod.api.svr.event.SvrIntegerVariableChangeEvent;
import dalvefen.dev.conditionsmod.api.svr.event.SvrListVariableChangeEvent;
import dalvefen.dev.conditionsmod.api.svr.event.SvrStringVariableChangeEvent;
import dalvefen.dev.conditionsmod.event.CustomEventDispatcher;
import dalvefen.dev.conditionsmod.svr.DoubleVariableChangeEvent;
import dalvefen.dev.conditionsmod.svr.IntegerVariableChangeEvent;
import dalvefen.dev.conditionsmod.svr.ListVariableChangeEvent;
import dalvefen.dev.conditionsmod.svr.ServerVariable;
import dalvefen.dev.conditionsmod.svr.StringVariableChangeEvent;
import dalvefen.dev.conditionsmod.svr.ValueType;
import dalvefen.dev.conditionsmod.svr.VariableLimitations;
import dalvefen.dev.conditionsmod.svr.VariableType;

/**
 * Only static members; the private constructor keeps it from being instantiated.
 */
public final class ServerVariableManager {

    /**
     * Shared by every read and write, so definition and value files are all written
     * pretty-printed.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Copied into BASE_DIR by migrateLegacyDirectoryIfNeeded, and only when BASE_DIR does not
     * exist yet.
     */
    private static final Path LEGACY_BASE_DIR = FMLPaths.GAMEDIR.get().resolve("servervariables");
    private static final Path BASE_DIR = FMLPaths.GAMEDIR.get().resolve("svr");
    private static final Path DEFINITIONS_DIR = BASE_DIR.resolve("definitions");
    private static final Path DATA_DIR = BASE_DIR.resolve("data");
    private static final Path GLOBALS_FILE = DATA_DIR.resolve("globals.json");
    private static final Path PLAYERS_DIR = DATA_DIR.resolve("players");

    /**
     * Keyed by the normalized name, so lookups ignore case and surrounding spaces; insertion order
     * follows the sorted definition file paths, which is the order getVariableNames returns.
     */
    private static final Map<String, ServerVariable> DEFINITIONS = new LinkedHashMap<>();
    /**
     * Keyed by the definition's name as written, not normalized. Values are String, Integer,
     * Double or an unmodifiable List<String>, or the raw JsonElement for names with no definition
     * kept while definitionFailed is set.
     */
    private static final Map<String, Object> GLOBAL_VALUES = new LinkedHashMap<>();
    /**
     * Outer key is the player key, which is also the file base name under PLAYERS_DIR; inner maps
     * follow the same rules as GLOBAL_VALUES.
     */
    private static final Map<String, Map<String, Object>> PLAYER_VALUES = new LinkedHashMap<>();
    /** Set when a definition file could not be read; values without a definition are then kept. */
    private static boolean definitionFailed;

    private ServerVariableManager() {}

    // =========================================================
    // LIFECYCLE
    // =========================================================

    public static void load() {
        // Clearing first makes load double as reload: definitions removed from disk disappear, and
        // in-memory values are replaced by what the files hold.
        DEFINITIONS.clear();
        GLOBAL_VALUES.clear();
        PLAYER_VALUES.clear();
        definitionFailed = false;

        // Runs before the directories are created, because creating DEFINITIONS_DIR would make
        // BASE_DIR exist and migration would then never happen.
        migrateLegacyDirectoryIfNeeded();

        try {
            // Errors are ignored here; if a directory is missing, the loaders find nothing and
            // writeJson later tries to create the parent again.
            Files.createDirectories(DEFINITIONS_DIR);
            Files.createDirectories(PLAYERS_DIR);
            Files.createDirectories(DATA_DIR);
        } catch (IOException ignored) {}

        // Definitions must load first, because the value loaders drop entries whose name has no
        // definition. Defaults come after the values so putIfAbsent only fills gaps. saveAll then
        // rewrites every file, which leaves only defined variables in them, unless a definition
        // file could not be read: then the values without a definition are written back as read.
        loadDefinitions();
        loadGlobalValues();
        loadPlayerValues();
        populateMissingDefaults();
        saveAll();
    }

    /**
     * Same full rebuild as load; there is no partial refresh.
     */
    public static void reload() {
        load();
    }

    // =========================================================
    // GENERAL ACCESS
    // =========================================================

    public static Path getBaseDirectory() {
        return BASE_DIR;
    }

    public static Path getDefinitionsDirectory() {
        return DEFINITIONS_DIR;
    }

    /**
     * The name is trimmed but its case is kept for the file name and the "name" field, so "Coins"
     * gives definitions/Coins.json while the lookup key becomes "coins". variableType and
     * valueType must not be null, since their name() is written.
     */
    public static Path createDefinition(String name, VariableType variableType, ValueType valueType) throws VariableOperationException {
        String trimmedName = name == null ? "" : name.trim();
        if (trimmedName.isEmpty()) {
            throw new VariableOperationException("Variable name cannot be empty.");
        }
        Path file = DEFINITIONS_DIR.resolve(trimmedName + ".json");
        // Rejects names whose file would resolve outside DEFINITIONS_DIR after normalization, such
        // as "../x", and names the platform cannot turn into a path.
        if (!isInsideDirectory(DEFINITIONS_DIR, trimmedName + ".json")) {
            throw new VariableOperationException("Invalid variable name: " + trimmedName);
        }
        // Only this exact path is checked; a definition with the same normalized name in another
        // file or subdirectory is not, and loadDefinitions then keeps whichever file sorts later.
        if (Files.exists(file)) {
            throw new VariableOperationException("SVR config already exists: " + trimmedName);
        }

        JsonObject root = new JsonObject();
        root.addProperty("name", trimmedName);
        root.addProperty("variable_type", variableType.name());
        root.addProperty("value_type", valueType.name());
        // The initial value is the empty value of the chosen type, so "" for TEXT, 0 for INTEGER,
        // 0.0 for DOUBLE and [] for LIST, and no possible_values or limitations are written.
        switch (valueType) {
            case TEXT -> root.addProperty("initial_value", "");
            case INTEGER -> root.addProperty("initial_value", 0);
            case DOUBLE -> root.addProperty("initial_value", 0.0D);
            case LIST -> root.add("initial_value", new JsonArray());
        }

        try {
            Files.createDirectories(DEFINITIONS_DIR);
            Files.writeString(file, GSON.toJson(root));
        } catch (IOException e) {
            throw new VariableOperationException("Could not create SVR config: " + e.getMessage());
        }

        // A full load registers the new definition and, for a global variable, saveAll writes its
        // initial value into globals.json; every value file is rewritten along the way.
        load();
        return file;
    }

    public static Set<String> getVariableNames() {
        // A copy, so callers cannot change the definition map through the returned set.
        return new LinkedHashSet<>(DEFINITIONS.keySet());
    }

    public static Optional<ServerVariable> getDefinition(String variableName) {
        // normalize turns a null name into "", which matches no key, so null gives an empty
        // Optional.
        return Optional.ofNullable(DEFINITIONS.get(normalize(variableName)));
    }

    /**
     * Uses the definition's initial value even when stored values exist; stringifyValue joins
     * lists with ", " and prints doubles without trailing zeros.
     */
    public static String getInitialValue(String variableName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null) {
            return "";
        }
        return stringifyValue(variable.getInitialValue(), variable);
    }

    /**
     * For a PLAYER variable this normally yields the initial value, because
     * populateMissingDefaults and writeValue put no player-scoped values in GLOBAL_VALUES; only a
     * globals.json entry for that name would be returned.
     */
    public static String getGlobalValue(String variableName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null) {
            return "";
        }
        return stringifyValue(resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName())), variable);
    }

    /**
     * Like getGlobalValue, but the text goes through the definition's getDisplayValue, which for
     * lists is applied to each element.
     */
    public static String getGlobalDisplay(String variableName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null) {
            return "";
        }
        return displayValue(resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName())), variable);
    }

    /**
     * A null player yields "" rather than the initial value that a blank name yields in the String
     * overload.
     */
    public static String getPlayerValue(String variableName, ServerPlayer player) {
        if (player == null) {
            return "";
        }
        return getPlayerValue(variableName, player.m_7755_().getString());
    }

    /**
     * Reads only stored data, so it works for offline players; a blank name, an unknown player or
     * a player with no stored value all give the initial value.
     */
    public static String getPlayerValue(String variableName, String playerName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null) {
            return "";
        }
        return stringifyValue(resolvePlayerValue(variable, playerName), variable);
    }

    public static String getPlayerDisplay(String variableName, ServerPlayer player) {
        if (player == null) {
            return "";
        }
        return getPlayerDisplay(variableName, player.m_7755_().getString());
    }

    public static String getPlayerDisplay(String variableName, String playerName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null) {
            return "";
        }
        return displayValue(resolvePlayerValue(variable, playerName), variable);
    }

    /**
     * getList picks the map by scope, so playerName is ignored for global lists; an index outside
     * 0..size-1, an unknown name or a non-LIST variable all give "".
     */
    public static String getListValue(String variableName, int index, String playerName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null || variable.getValueType() != ValueType.LIST) {
            return "";
        }
        List<String> list = getList(variable, playerName);
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }

    /**
     * Applies getDisplayValue to the single element, such as a possible_values key mapped to its
     * display text.
     */
    public static String getListDisplay(String variableName, int index, String playerName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null || variable.getValueType() != ValueType.LIST) {
            return "";
        }
        List<String> list = getList(variable, playerName);
        if (index >= 0 && index < list.size()) {
            return variable.getDisplayValue(list.get(index));
        }
        return "";
    }

    /**
     * Returns "" rather than "0" for an unknown or non-LIST variable, so callers can tell missing
     * from empty.
     */
    public static String getListLength(String variableName, String playerName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null || variable.getValueType() != ValueType.LIST) {
            return "";
        }
        return String.valueOf(getList(variable, playerName).size());
    }

    /**
     * Uses List.contains, an exact and case-sensitive match; an unknown or non-LIST variable
     * reports "false".
     */
    public static String listContains(String variableName, String playerName, String value) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null || variable.getValueType() != ValueType.LIST) {
            return "false";
        }
        return String.valueOf(getList(variable, playerName).contains(value));
    }

    public static String getListValues(String variableName, String playerName) {
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null || variable.getValueType() != ValueType.LIST) {
            return "";
        }
        return String.join(", ", getList(variable, playerName));
    }

    /**
     * Unlike getListValues, unknown and non-LIST variables throw. Elements are prefixed with their
     * index, so ["a", "b"] gives "0=a, 1=b".
     */
    public static String describeList(String variableName, String playerName) throws VariableOperationException {
        ServerVariable variable = requireDefinition(variableName);
        ensureList(variable);
        List<String> list = getList(variable, playerName);
        if (list.isEmpty()) {
            return "(empty)";
        }
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(i + "=" + list.get(i));
        }
        return String.join(", ", entries);
    }

    // =========================================================
    // GENERAL COMMAND SUPPORT
    // =========================================================

    public static String getValue(String variableName, String playerName) throws VariableOperationException {
        // Scope picks the map; a player-scoped variable with a null or blank playerName returns
        // the initial value instead of throwing.
        ServerVariable variable = requireDefinition(variableName);
        return variable.getVariableType().isPlayerScoped()
            ? stringifyValue(resolvePlayerValue(variable, playerName), variable)
            : stringifyValue(resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName())), variable);
    }

    public static String setValue(String variableName, String rawValue, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Steps are: resolve the definition, parse and check the raw text, store it, then return
        // the stored value as text, which may differ from the input, such as "2.46" becoming "2.5"
        // with max_decimals 1.
        ServerVariable variable = requireDefinition(variableName);
        // LIST values are rejected before parsing, with the same message parseScalarValue would
        // use.
        ensureNotList(variable, "Use /cd svr list for LIST variables.");
        Object parsed = parseScalarValue(variable, rawValue);
        writeValue(variable, parsed, playerName, sourcePlayer, server);
        return stringifyValue(parsed, variable);
    }

    public static String addValue(String variableName, String rawValue, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Adds a parsed amount to the current value, or the initial value when nothing is stored,
        // then applies the limits. With min 0, max 10 and manage_out_of_range true, 8 plus 5 gives
        // 13, clamped to 10.
        ServerVariable variable = requireDefinition(variableName);
        ensureNumeric(variable, "add");
        Object currentValue = variable.getVariableType().isPlayerScoped()
            ? resolvePlayerValue(variable, playerName)
            : resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName()));
        // Parsed after the current value is read; a bad amount throws before anything is written.
        Number amount = parseAmount(variable, rawValue);
        // The current Integer is widened to long before adding, so 2147483647 plus 1 becomes
        // 2147483648L and toInt rejects it instead of wrapping to a negative number. The DOUBLE
        // branch has no range check of its own.
        Object result = variable.getValueType() == ValueType.INTEGER
            ? toInt(variable, (long) (Integer) currentValue + amount.intValue())
            : (((Double) currentValue) + amount.doubleValue());
        // With the flag true, the result is taken as any Number; clamping itself depends only on
        // manage_out_of_range.
        Object parsed = applyScalarRules(variable, result, true);
        writeValue(variable, parsed, playerName, sourcePlayer, server);
        return stringifyValue(parsed, variable);
    }

    public static String reduceValue(String variableName, String rawValue, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Mirrors addValue with subtraction. With min 0 and manage_out_of_range false, 3 minus 5
        // gives -2, and clampNumber throws, leaving the stored value unchanged.
        ServerVariable variable = requireDefinition(variableName);
        ensureNumeric(variable, "reduce");
        Object currentValue = variable.getVariableType().isPlayerScoped()
            ? resolvePlayerValue(variable, playerName)
            : resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName()));
        Number amount = parseAmount(variable, rawValue);
        Object result = variable.getValueType() == ValueType.INTEGER
            ? toInt(variable, (long) (Integer) currentValue - amount.intValue())
            : (((Double) currentValue) - amount.doubleValue());
        Object parsed = applyScalarRules(variable, result, true);
        writeValue(variable, parsed, playerName, sourcePlayer, server);
        return stringifyValue(parsed, variable);
    }

    public static void resetValue(String variableName, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Writes the initial value through writeValue, so the file is rewritten and events fire
        // only when the value actually changes.
        ServerVariable variable = requireDefinition(variableName);
        if (!variable.getVariableType().isPlayerScoped()) {
            writeValue(variable, variable.getInitialValue(), null, sourcePlayer, server);
            return;
        }

        // "*" resets every player key present in PLAYER_VALUES, meaning players with a loaded file
        // or an earlier write, not every player the server knows. Each write passes no source
        // player, so the online lookup depends on server being given.
        if ("*".equals(playerName)) {
            // Iterates over a copy, because writeValue calls computeIfAbsent on PLAYER_VALUES and
            // can add a key during the loop.
            for (String storageKey : new ArrayList<>(PLAYER_VALUES.keySet())) {
                writeValue(variable, variable.getInitialValue(), storageKey, null, server);
            }
            return;
        }

        writeValue(variable, variable.getInitialValue(), playerName, sourcePlayer, server);
    }

    public static String listGet(String variableName, int index, String playerName) throws VariableOperationException {
        // Unlike getListValue, an out-of-range index throws here instead of returning "".
        ServerVariable variable = requireDefinition(variableName);
        ensureList(variable);
        List<String> list = getList(variable, playerName);
        if (index < 0 || index >= list.size()) {
            throw new VariableOperationException("List index out of range.");
        }
        return list.get(index);
    }

    public static void listSet(String variableName, int index, String rawValue, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        ServerVariable variable = requireDefinition(variableName);
        ensureList(variable);
        // getList returns an unmodifiable copy, so the list is copied into an ArrayList before
        // editing, and the edited copy replaces the stored one.
        List<String> values = new ArrayList<>(getList(variable, playerName));
        if (index < 0 || index >= values.size()) {
            throw new VariableOperationException("List index out of range.");
        }
        // List entries are checked only against possible_values; max_characters and the numeric
        // limits do not apply.
        values.set(index, validateListValue(variable, rawValue));
        writeValue(variable, values, playerName, sourcePlayer, server);
    }

    public static void listAdd(String variableName, String rawValue, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Appends at the end; duplicates are allowed, because only possible_values is checked.
        ServerVariable variable = requireDefinition(variableName);
        ensureList(variable);
        List<String> values = new ArrayList<>(getList(variable, playerName));
        values.add(validateListValue(variable, rawValue));
        writeValue(variable, values, playerName, sourcePlayer, server);
    }

    public static void listRemoveIndex(String variableName, int index, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        ServerVariable variable = requireDefinition(variableName);
        ensureList(variable);
        // index is an int, so values.remove removes by position, not by value.
        List<String> values = new ArrayList<>(getList(variable, playerName));
        if (index < 0 || index >= values.size()) {
            throw new VariableOperationException("List index out of range.");
        }
        values.remove(index);
        writeValue(variable, values, playerName, sourcePlayer, server);
    }

    public static void listRemoveValue(String variableName, String rawValue, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        ServerVariable variable = requireDefinition(variableName);
        ensureList(variable);
        // remove(Object) drops only the first equal element, matched exactly and case-sensitively;
        // a missing value throws and nothing is written.
        List<String> values = new ArrayList<>(getList(variable, playerName));
        if (!values.remove(rawValue)) {
            throw new VariableOperationException("That value is not present in the list.");
        }
        writeValue(variable, values, playerName, sourcePlayer, server);
    }

    public static void listReset(String variableName, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Delegates without a LIST check, so it resets any variable type, including "*" for all
        // known players.
        resetValue(variableName, playerName, sourcePlayer, server);
    }

    public static String resolvePlayerName(CommandSourceStack source, List<String> tokens, ServerVariable variable, int valueTokenCount) throws VariableOperationException {
        // Global variables need no target and get null, which writeValue ignores for them.
        if (!variable.getVariableType().isPlayerScoped()) {
            return null;
        }
        // Tokens beyond the value tokens mean a target was given, and the last token is taken as
        // the player: ["5", "Steve"] with valueTokenCount 1 gives "Steve".
        boolean hasExplicitTarget = tokens.size() > valueTokenCount;
        if (hasExplicitTarget) {
            return tokens.get(tokens.size() - 1);
        }
        // Otherwise the ServerPlayer that the command source returns is used; when the source has
        // none, the command must name a player.
        ServerPlayer player = source.m_230896_();
        if (player != null) {
            return player.m_7755_().getString();
        }
        throw new VariableOperationException("Console must specify a player for PLAYER variables.");
    }

    public static boolean extractSilentFlag(List<String> tokens) {
        // Must run before resolvePlayerName, because a trailing "silent:true" would otherwise
        // count as an extra token and be read as the target player. The list must be mutable,
        // since the flag token is removed.
        if (tokens.isEmpty()) {
            return false;
        }
        String last = tokens.get(tokens.size() - 1);
        // Matching ignores case, so ["5", "silent:TRUE"] becomes ["5"] and returns true; any other
        // last token is left in place and gives false.
        if ("silent:true".equalsIgnoreCase(last)) {
            tokens.remove(tokens.size() - 1);
            return true;
        }
        if ("silent:false".equalsIgnoreCase(last)) {
            tokens.remove(tokens.size() - 1);
            return false;
        }
        return false;
    }

    public static List<String> tokenize(String raw) {
        return CommandTokenizer.tokenize(raw);
    }

    public static String joinValueTokens(List<String> tokens, int valueTokenCount) {
        // Joins the first valueTokenCount tokens with single spaces: ["hello", "world", "Steve"]
        // with count 2 gives "hello world". A count larger than the list throws from subList.
        return String.join(" ", tokens.subList(0, valueTokenCount));
    }

    public static String getPlayerStorageKey(String playerName) {
        // The same trimmed, lower-cased form used for file names of players written through
        // writeValue.
        return normalizePlayer(playerName);
    }

    public static Set<String> getKnownPlayerKeys() {
        // Returns a copy holding keys from loaded file names plus keys added by writes, in
        // insertion order.
        return new LinkedHashSet<>(PLAYER_VALUES.keySet());
    }

    // =========================================================
    // FILE MANAGEMENT
    // =========================================================

    private static void migrateLegacyDirectoryIfNeeded() {
        // Copies only when the new base directory is absent and the old one exists; the old tree
        // is left in place. Because any copy creates BASE_DIR, a copy that fails midway is not
        // retried on the next load.
        if (Files.exists(BASE_DIR) || !Files.exists(LEGACY_BASE_DIR)) {
            return;
        }

        try (var paths = Files.walk(LEGACY_BASE_DIR)) {
            for (Path source : paths.toList()) {
                // Files.walk yields the root itself first; its relative path is empty, so the
                // first iteration creates BASE_DIR.
                Path relative = LEGACY_BASE_DIR.relativize(source);
                Path target = BASE_DIR.resolve(relative);
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException ignored) {}
    }

    private static void loadDefinitions() {
        // Walks recursively, in sorted path order. When two files define the same normalized name,
        // the later one replaces the earlier. A file holds either one definition or a "variables"
        // array. An exception skips the rest of that file, including later array entries, and
        // keeps the stored values that have no definition.
        try (var paths = Files.walk(DEFINITIONS_DIR)) {
            // Filters on the whole path string, so any file ending in ".json" at any depth counts,
            // and sorts by Path order.
            for (Path path : paths.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                try {
                    String content = Files.readString(path);
                    JsonObject root = GSON.fromJson(content, JsonObject.class);
                    // An empty file parses to null and is skipped without setting
                    // definitionFailed; JSON that is not an object throws and does set it.
                    if (root == null) {
                        continue;
                    }

                    // Array entries that are not objects are skipped silently, while an invalid
                    // object throws and stops the file there.
                    if (root.has("variables") && root.get("variables").isJsonArray()) {
                        JsonArray array = root.getAsJsonArray("variables");
                        for (JsonElement element : array) {
                            if (element.isJsonObject()) {
                                registerDefinition(parseDefinition(element.getAsJsonObject()));
                            }
                        }
                    } else {
                        registerDefinition(parseDefinition(root));
                    }
                } catch (Exception e) {
                    // Covers bad JSON, missing fields, unknown enum names and rule failures alike;
                    // none is reported, only the flag is set.
                    definitionFailed = true;
                }
            }
        } catch (IOException ignored) {}
    }

    private static void registerDefinition(ServerVariable variable) {
        // Keyed by the normalized name, so "Coins" and "coins" in two files collide and the later
        // put wins.
        DEFINITIONS.put(normalize(variable.getName()), variable);
    }

    private static ServerVariable parseDefinition(JsonObject json) throws VariableOperationException {
        // The name is kept as written; it becomes the key inside the value maps and value files.
        String name = requireString(json, "name");
        // Enum names are upper-cased, so "player" and "Player" are accepted; an unknown name makes
        // valueOf throw, and the whole definition is rejected.
        VariableType variableType = VariableType.valueOf(requireString(json, "variable_type").toUpperCase(Locale.ROOT));
        ValueType valueType = ValueType.valueOf(requireString(json, "value_type").toUpperCase(Locale.ROOT));
        Object initialValue = parseInitialValue(valueType, json.get("initial_value"));
        Map<String, String> possibleValues = parsePossibleValues(json);
        VariableLimitations limitations = parseLimitations(json);

        // Validation runs on the built variable because the rules read its limitations and
        // possible values.
        ServerVariable variable = new ServerVariable(name, variableType, valueType, initialValue, possibleValues, limitations);
        validateInitialValue(variable);
        return variable;
    }

    private static void loadGlobalValues() {
        // A missing file leaves GLOBAL_VALUES empty; populateMissingDefaults then fills in the
        // initial values.
        if (!Files.exists(GLOBALS_FILE)) {
            return;
        }
        try {
            String content = Files.readString(GLOBALS_FILE);
            JsonObject root = GSON.fromJson(content, JsonObject.class);
            // A file without a "variables" object is ignored without a backup copy, and saveAll
            // then overwrites it.
            if (root == null || !root.has("variables") || !root.get("variables").isJsonObject()) {
                return;
            }
            JsonObject values = root.getAsJsonObject("variables");
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                // File keys are matched by normalized name but stored under the definition's name,
                // so an entry "COINS" for definition "coins" is kept, and saveAll rewrites it as
                // "coins". The variable's scope is not checked here.
                ServerVariable variable = DEFINITIONS.get(normalize(entry.getKey()));
                if (variable == null) {
                    if (definitionFailed) GLOBAL_VALUES.put(entry.getKey(), entry.getValue());
                    continue;
                }
                // A bad entry does not fail the file; parseStoredValue falls back to the initial
                // value for that entry.
                GLOBAL_VALUES.put(variable.getName(), parseStoredValue(variable, entry.getValue()));
            }
        } catch (Exception e) {
            // saveAll rewrites the file with the defaults, so an unreadable one is first kept
            // beside it.
            try {
                Files.copy(GLOBALS_FILE, DATA_DIR.resolve("globals.json.unreadable"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
        }
    }

    private static void loadPlayerValues() {
        // Each readable file becomes one PLAYER_VALUES entry; a missing directory just means no
        // players are known.
        if (!Files.exists(PLAYERS_DIR)) {
            return;
        }

        // Depth 1 reads only files directly in PLAYERS_DIR; subdirectories are not scanned.
        try (var paths = Files.walk(PLAYERS_DIR, 1)) {
            for (Path filePath : paths.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                String fileName = filePath.getFileName().toString();
                // Removes the five characters of ".json"; the key keeps the file name's case as
                // found.
                String playerKey = fileName.substring(0, fileName.length() - 5);
                try {
                    String content = Files.readString(filePath);
                    JsonObject root = GSON.fromJson(content, JsonObject.class);
                    // A file without a "variables" object, or one that fails to parse, gets no
                    // entry, so saveAll leaves that file untouched.
                    if (root == null || !root.has("variables") || !root.get("variables").isJsonObject()) {
                        continue;
                    }
                    Map<String, Object> values = new LinkedHashMap<>();
                    JsonObject valuesJson = root.getAsJsonObject("variables");
                    for (Map.Entry<String, JsonElement> entry : valuesJson.entrySet()) {
                        ServerVariable variable = DEFINITIONS.get(normalize(entry.getKey()));
                        if (variable == null) {
                            if (definitionFailed) values.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                        values.put(variable.getName(), parseStoredValue(variable, entry.getValue()));
                    }
                    // The whole map is built before it is stored, so a file that throws partway
                    // adds nothing.
                    PLAYER_VALUES.put(playerKey, values);
                } catch (Exception ignored) {}
            }
        } catch (IOException ignored) {}
    }

    private static void populateMissingDefaults() {
        // Only global variables are filled; player values stay absent, and the read paths return
        // the initial value for them.
        for (ServerVariable variable : DEFINITIONS.values()) {
            if (variable.getVariableType().isPlayerScoped()) {
                continue;
            }
            // putIfAbsent keeps values loaded from globals.json and adds initial values only for
            // new definitions.
            GLOBAL_VALUES.putIfAbsent(variable.getName(), variable.getInitialValue());
        }
    }

    private static void saveAll() {
        // Rewrites globals.json and every loaded player file, even when nothing changed, so
        // renamed or removed entries are brought in line with the current definitions.
        saveGlobals();
        for (String playerKey : PLAYER_VALUES.keySet()) {
            savePlayer(playerKey);
        }
    }

    private static void saveGlobals() {
        JsonObject root = new JsonObject();
        JsonObject values = new JsonObject();
        // Every write rewrites the whole file from GLOBAL_VALUES, not just the changed entry.
        for (Map.Entry<String, Object> entry : GLOBAL_VALUES.entrySet()) {
            ServerVariable variable = DEFINITIONS.get(normalize(entry.getKey()));
            if (variable == null) {
                // Undefined entries survive only as raw JsonElements, which exist only while
                // definitionFailed is set; any other undefined entry is dropped from the file.
                if (entry.getValue() instanceof JsonElement raw) values.add(entry.getKey(), raw);
                continue;
            }
            values.add(entry.getKey(), serializeValue(variable, entry.getValue()));
        }
        root.add("variables", values);
        writeJson(GLOBALS_FILE, root);
    }

    private static void savePlayer(String playerKey) {
        // An unknown key writes nothing; writeValue always creates the map before calling this.
        Map<String, Object> values = PLAYER_VALUES.get(playerKey);
        if (values == null) {
            return;
        }
        JsonObject root = new JsonObject();
        JsonObject valuesJson = new JsonObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            ServerVariable variable = DEFINITIONS.get(normalize(entry.getKey()));
            if (variable == null) {
                if (entry.getValue() instanceof JsonElement raw) valuesJson.add(entry.getKey(), raw);
                continue;
            }
            valuesJson.add(entry.getKey(), serializeValue(variable, entry.getValue()));
        }
        root.add("variables", valuesJson);
        // The key becomes the file name directly; keys from writes pass requirePlayerName first,
        // and loaded keys come from existing file names.
        writeJson(PLAYERS_DIR.resolve(playerKey + ".json"), root);
    }

    /**
     * Creates missing parent directories, then replaces the whole file. I/O errors are dropped, so
     * callers such as writeValue go on to fire events regardless.
     */
    private static void writeJson(Path path, JsonObject json) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(json));
        } catch (IOException ignored) {}
    }

    // =========================================================
    // VALUE MANAGEMENT
    // =========================================================

    private static void writeValue(ServerVariable variable, Object valueToWrite, String playerName, ServerPlayer sourcePlayer, MinecraftServer server) throws VariableOperationException {
        // Order matters: the previous value is read before the put so the event gets the old
        // value, or the initial value when nothing was stored, and the file is saved before
        // listeners run.
        if (variable.getVariableType().isPlayerScoped()) {
            // Throws for a blank name and for a name whose file would land outside PLAYERS_DIR,
            // before any state changes.
            String playerKey = requirePlayerName(playerName);
            // A first write creates the player's map, and from then on the player appears in
            // getKnownPlayerKeys and in "*" resets.
            Map<String, Object> values = PLAYER_VALUES.computeIfAbsent(playerKey, ignored -> new LinkedHashMap<>());
            Object previous = resolveStoredValue(variable, values.get(variable.getName()));
            // Lists are stored as unmodifiable copies, so a caller's list cannot change the stored
            // value later.
            Object stored = cloneValue(valueToWrite);
            values.put(variable.getName(), stored);
            savePlayer(playerKey);
            // The server is the one passed in, or otherwise the one obtained from sourcePlayer, or
            // else null. The online player is looked up with the raw playerName, not the storage
            // key.
            fireChangeEvent(variable, previous, stored, resolveOnlinePlayer(server != null ? server : sourcePlayer == null ? null : sourcePlayer.m_20194_(), playerName), server != null ? server : sourcePlayer == null ? null : sourcePlayer.m_20194_());
            return;
        }

        // Global changes carry no player in their events.
        Object previous = resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName()));
        Object stored = cloneValue(valueToWrite);
        GLOBAL_VALUES.put(variable.getName(), stored);
        saveGlobals();
        fireChangeEvent(variable, previous, stored, null, server != null ? server : sourcePlayer == null ? null : sourcePlayer.m_20194_());
    }

    private static void fireChangeEvent(ServerVariable variable, Object previous, Object current, ServerPlayer onlinePlayer, MinecraftServer server) {
        // Objects.equals compares lists element by element, so a write that leaves the contents
        // equal fires no event; null versus the initial value cannot happen here because both
        // sides are resolved.
        if (Objects.equals(previous, current)) {
            return;
        }
        // Converted once and shared by the API event of whichever branch runs.
        SvrVariable apiVariable = SvrApiBridge.toApiVariable(variable);

        // Each branch fires the internal event first and then the API event, both through
        // CustomEventDispatcher with the same server.
        switch (variable.getValueType()) {
            case TEXT -> {
                // TEXT values are turned into non-null strings, so listeners never see null.
                String oldValue = previous == null ? "" : previous.toString();
                String newValue = current == null ? "" : current.toString();
                CustomEventDispatcher.fire(new StringVariableChangeEvent(variable, onlinePlayer, oldValue, newValue), server);
                CustomEventDispatcher.fire(new SvrStringVariableChangeEvent(apiVariable, onlinePlayer, oldValue, newValue), server);
            }
            case INTEGER -> {
                Integer oldValue = (Integer) previous;
                Integer newValue = (Integer) current;
                CustomEventDispatcher.fire(new IntegerVariableChangeEvent(variable, onlinePlayer, oldValue, newValue), server);
                CustomEventDispatcher.fire(new SvrIntegerVariableChangeEvent(apiVariable, onlinePlayer, oldValue, newValue), server);
            }
            case DOUBLE -> {
                Double oldValue = (Double) previous;
                Double newValue = (Double) current;
                CustomEventDispatcher.fire(new DoubleVariableChangeEvent(variable, onlinePlayer, oldValue, newValue), server);
                CustomEventDispatcher.fire(new SvrDoubleVariableChangeEvent(apiVariable, onlinePlayer, oldValue, newValue), server);
            }
            case LIST -> {
                List<String> oldValue = castList(previous);
                List<String> newValue = castList(current);
                CustomEventDispatcher.fire(new ListVariableChangeEvent(variable, onlinePlayer, oldValue, newValue), server);
                CustomEventDispatcher.fire(new SvrListVariableChangeEvent(apiVariable, onlinePlayer, oldValue, newValue), server);
            }
        }
    }

    private static ServerPlayer resolveOnlinePlayer(MinecraftServer server, String playerName) {
        // A null server or a blank name gives null without a lookup, so events then carry no
        // player.
        if (server == null || playerName == null || playerName.isBlank()) {
            return null;
        }
        return server.m_6846_().m_11255_(playerName);
    }

    private static Object resolvePlayerValue(ServerVariable variable, String playerName) {
        // A blank or null name gives the initial value instead of throwing; writes take the
        // opposite path and require a name.
        if (playerName == null || playerName.isBlank()) {
            return variable.getInitialValue();
        }

        // Looks up the normalized storage key; a player with no map or no entry gets the initial
        // value.
        Map<String, Object> values = PLAYER_VALUES.get(normalizePlayer(playerName));
        return resolveStoredValue(variable, values == null ? null : values.get(variable.getName()));
    }

    private static Object resolveStoredValue(ServerVariable variable, Object storedValue) {
        // Stored lists are copied, while the initial value is returned as is; it is already an
        // unmodifiable list, or a String or number.
        return storedValue == null ? variable.getInitialValue() : cloneValue(storedValue);
    }

    private static List<String> getList(ServerVariable variable, String playerName) {
        // Scope chooses the map, and castList turns any value that is not a list into an empty
        // list.
        Object value = variable.getVariableType().isPlayerScoped()
            ? resolvePlayerValue(variable, playerName)
            : resolveStoredValue(variable, GLOBAL_VALUES.get(variable.getName()));
        return castList(value);
    }

    private static Object parseStoredValue(ServerVariable variable, JsonElement element) {
        // Each entry is parsed on its own; any failure, such as "abc" for INTEGER or an object for
        // TEXT, gives the initial value instead of failing the file.
        try {
            return switch (variable.getValueType()) {
                case TEXT -> element.getAsString();
                case INTEGER -> element.getAsInt();
                // DOUBLE values go through the limits and rounding again: with max_decimals 2, a
                // stored 1.005 becomes 1.01, and an out-of-range value with manage_out_of_range
                // false throws and falls back to the initial value.
                case DOUBLE -> applyScalarRules(variable, element.getAsDouble(), true);
                case LIST -> parseList(element);
            };
        } catch (Exception ignored) {
            return variable.getInitialValue();
        }
    }

    private static JsonElement serializeValue(ServerVariable variable, Object value) {
        // Assumes the value's Java type matches the definition; the cast throws ClassCastException
        // otherwise.
        return switch (variable.getValueType()) {
            case TEXT -> GSON.toJsonTree(value.toString());
            case INTEGER -> GSON.toJsonTree((Integer) value);
            case DOUBLE -> GSON.toJsonTree((Double) value);
            case LIST -> {
                JsonArray array = new JsonArray();
                for (String entry : castList(value)) {
                    array.add(entry);
                }
                yield array;
            }
        };
    }

    private static Object parseInitialValue(ValueType valueType, JsonElement element) throws VariableOperationException {
        // A missing or null initial_value gives an empty list for LIST and "" for every other
        // type. For INTEGER or DOUBLE, that "" fails the Integer or Double cast in
        // validateInitialValue, so such a definition is rejected.
        if (element == null || element.isJsonNull()) {
            return valueType == ValueType.LIST ? List.of() : "";
        }

        try {
            return switch (valueType) {
                case TEXT -> element.getAsString();
                case INTEGER -> element.getAsInt();
                case DOUBLE -> element.getAsDouble();
                case LIST -> parseList(element);
            };
        } catch (Exception e) {
            throw new VariableOperationException("Invalid initial_value for " + valueType + ".");
        }
    }

    private static List<String> parseList(JsonElement element) {
        // Primitive entries become strings, so [1, true] gives ["1", "true"]; a nested array,
        // object or null entry makes getAsString throw, which its callers catch.
        List<String> values = new ArrayList<>();
        if (element == null || !element.isJsonArray()) {
            // A value that is not an array is treated as an empty list rather than as an error.
            return List.of();
        }
        for (JsonElement child : element.getAsJsonArray()) {
            values.add(child.getAsString());
        }
        // Returns an unmodifiable copy, matching the invariant that stored lists cannot be changed
        // in place.
        return List.copyOf(values);
    }

    private static Map<String, String> parsePossibleValues(JsonObject json) {
        // An empty map means any value is allowed, because validatePossibleValue checks only when
        // the map has entries.
        Map<String, String> values = new LinkedHashMap<>();
        if (!json.has("possible_values") || !json.get("possible_values").isJsonArray()) {
            return values;
        }

        for (JsonElement element : json.getAsJsonArray("possible_values")) {
            String raw = element.getAsString();
            // Splits on the first semicolon only and trims both parts: "gold; Gold Coin" maps gold
            // to "Gold Coin", "a;b;c" maps a to "b;c", and "gold" maps gold to itself. Later
            // duplicates overwrite earlier keys, and empty keys are skipped.
            String[] split = raw.split(";", 2);
            String key = split[0].trim();
            String display = split.length > 1 ? split[1].trim() : key;
            if (!key.isEmpty()) {
                values.put(key, display);
            }
        }
        return values;
    }

    private static VariableLimitations parseLimitations(JsonObject json) {
        // Without a limitations object, every limit is null and manage_out_of_range is false, so
        // numbers are unbounded.
        if (!json.has("limitations") || !json.get("limitations").isJsonObject()) {
            return new VariableLimitations(null, null, false, null, null);
        }

        JsonObject limitationsJson = json.getAsJsonObject("limitations");
        // Arguments follow the constructor order min, max, manage, max characters, max decimals. A
        // field of the wrong JSON type throws from getAs and rejects the definition.
        return new VariableLimitations(
            limitationsJson.has("min_value") ? limitationsJson.get("min_value").getAsDouble() : null,
            limitationsJson.has("max_value") ? limitationsJson.get("max_value").getAsDouble() : null,
            limitationsJson.has("manage_out_of_range") && limitationsJson.get("manage_out_of_range").getAsBoolean(),
            limitationsJson.has("max_characters") ? limitationsJson.get("max_characters").getAsInt() : null,
            limitationsJson.has("max_decimals") ? limitationsJson.get("max_decimals").getAsInt() : null
        );
    }

    private static void validateInitialValue(ServerVariable variable) throws VariableOperationException {
        // Only checks the value: list elements against possible_values, and scalars against the
        // type rules. The adjusted value applyScalarRules returns is not stored.
        if (variable.getValueType() == ValueType.LIST) {
            for (String value : castList(variable.getInitialValue())) {
                validateListValue(variable, value);
            }
        } else {
            applyScalarRules(variable, variable.getInitialValue(), false);
        }
    }

    private static Object parseScalarValue(ServerVariable variable, String rawValue) throws VariableOperationException {
        // Parsing errors become VariableOperationException; rule errors from applyScalarRules are
        // already of that type and pass through.
        try {
            return switch (variable.getValueType()) {
                case TEXT -> applyScalarRules(variable, rawValue, false);
                // Integer.parseInt rejects "5.0" and "1e3", while Double.parseDouble accepts "1e3"
                // as 1000.0.
                case INTEGER -> applyScalarRules(variable, Integer.parseInt(rawValue), false);
                case DOUBLE -> applyScalarRules(variable, Double.parseDouble(rawValue), false);
                case LIST -> throw new VariableOperationException("Use /cd svr list for LIST variables.");
            };
        } catch (NumberFormatException e) {
            throw new VariableOperationException("Invalid value for " + variable.getValueType() + ".");
        }
    }

    /**
     * The add/reduce amount in the variable's number type; "abc", or "5.0" for INTEGER, is reported
     * as set reports it.
     */
    private static Number parseAmount(ServerVariable variable, String rawValue) throws VariableOperationException {
        try {
            return variable.getValueType() == ValueType.INTEGER ? (Number) Integer.valueOf(rawValue) : Double.valueOf(rawValue);
        } catch (NumberFormatException e) {
            throw new VariableOperationException("Invalid value for " + variable.getValueType() + ".");
        }
    }

    /** An INTEGER sum or difference past the int range is refused instead of wrapping around. */
    private static int toInt(ServerVariable variable, long value) throws VariableOperationException {
        // A long that survives the int cast unchanged is in range; 2147483648L casts to
        // -2147483648, so the two differ and the value is refused.
        if (value != (int) value) {
            throw new VariableOperationException("Value is outside the INTEGER range for " + variable.getName() + ".");
        }
        return (int) value;
    }

    private static Object applyScalarRules(ServerVariable variable, Object rawValue, boolean clampIfNeeded) throws VariableOperationException {
        // The flag decides only how the value is unboxed: true takes any Number and converts it,
        // false requires an Integer or Double and throws ClassCastException otherwise. LIST values
        // are copied without checks.
        return switch (variable.getValueType()) {
            case TEXT -> applyTextRules(variable, String.valueOf(rawValue));
            case INTEGER -> applyIntegerRules(variable, clampIfNeeded ? ((Number) rawValue).intValue() : ((Integer) rawValue));
            case DOUBLE -> applyDoubleRules(variable, clampIfNeeded ? ((Number) rawValue).doubleValue() : ((Double) rawValue));
            case LIST -> cloneValue(rawValue);
        };
    }

    private static String applyTextRules(ServerVariable variable, String value) throws VariableOperationException {
        VariableLimitations limitations = variable.getLimitations();
        // Length counts UTF-16 chars; with max_characters 3, "abcd" throws. The possible_values
        // check below compares the raw text, not the display text.
        if (limitations.getMaxCharacters() != null && value.length() > limitations.getMaxCharacters()) {
            throw new VariableOperationException("Text exceeds max_characters for " + variable.getName() + ".");
        }
        validatePossibleValue(variable, value);
        return value;
    }

    private static Integer applyIntegerRules(ServerVariable variable, int value) throws VariableOperationException {
        // Clamping runs in double so fractional bounds work, and then the value is rounded: with
        // min 2.5 and manage_out_of_range true, 1 clamps to 2.5 and Math.round gives 3.
        double numeric = clampNumber(variable, value);
        int normalized = (int) Math.round(numeric);
        // possible_values keys must match the plain decimal text, such as "3".
        validatePossibleValue(variable, String.valueOf(normalized));
        return normalized;
    }

    private static Double applyDoubleRules(ServerVariable variable, double value) throws VariableOperationException {
        double numeric = clampNumber(variable, value);
        Integer decimals = variable.getLimitations().getMaxDecimals();
        if (decimals != null) {
            // Rounding happens after clamping, using the decimal form of the double with HALF_UP:
            // max_decimals 1 turns 2.46 into 2.5 and 2.45 into 2.5.
            numeric = BigDecimal.valueOf(numeric).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        }
        // The value is checked as formatDouble prints it, so a possible_values key must be written
        // without trailing zeros, such as "2.5" rather than "2.50".
        validatePossibleValue(variable, formatDouble(numeric));
        return numeric;
    }

    private static double clampNumber(ServerVariable variable, double value) throws VariableOperationException {
        VariableLimitations limitations = variable.getLimitations();
        Double min = limitations.getMinValue();
        Double max = limitations.getMaxValue();

        // A null bound leaves that side open; a value in range is returned unchanged, with no
        // rounding.
        boolean outOfRange = (min != null && value < min) || (max != null && value > max);
        if (!outOfRange) {
            return value;
        }
        // Out-of-range values throw unless manage_out_of_range is set; then they are moved to the
        // nearest bound, so with min 0 and max 10, 12 becomes 10 and -3 becomes 0.
        if (!limitations.isManageOutOfRange()) {
            throw new VariableOperationException("Value is outside min/max limits for " + variable.getName() + ".");
        }
        double adjusted = value;
        if (min != null && adjusted < min) {
            adjusted = min;
        }
        if (max != null && adjusted > max) {
            adjusted = max;
        }
        return adjusted;
    }

    private static String validateListValue(ServerVariable variable, String value) throws VariableOperationException {
        // Returns its input so callers can check and store in one expression.
        validatePossibleValue(variable, value);
        return value;
    }

    private static void validatePossibleValue(ServerVariable variable, String rawValue) throws VariableOperationException {
        // The match is exact and case-sensitive against the keys, not the display texts.
        if (!variable.getPossibleValues().isEmpty() && !variable.getPossibleValues().containsKey(rawValue)) {
            throw new VariableOperationException("Value is not allowed for " + variable.getName() + ".");
        }
    }

    private static void ensureNotList(ServerVariable variable, String message) throws VariableOperationException {
        if (variable.getValueType() == ValueType.LIST) {
            throw new VariableOperationException(message);
        }
    }

    private static void ensureList(ServerVariable variable) throws VariableOperationException {
        if (variable.getValueType() != ValueType.LIST) {
            throw new VariableOperationException("This variable is not a LIST.");
        }
    }

    private static void ensureNumeric(ServerVariable variable, String action) throws VariableOperationException {
        // Only the message names the action; the numeric test is left to ValueType.
        if (!variable.getValueType().isNumeric()) {
            throw new VariableOperationException("You can only " + action + " INTEGER or DOUBLE variables.");
        }
    }

    private static ServerVariable requireDefinition(String variableName) throws VariableOperationException {
        // The lookup is normalized, but the error echoes the name as typed.
        ServerVariable variable = DEFINITIONS.get(normalize(variableName));
        if (variable == null) {
            throw new VariableOperationException("Variable not found: " + variableName);
        }
        return variable;
    }

    private static String requireString(JsonObject json, String field) throws VariableOperationException {
        // Any primitive is accepted and read as a string, so a number or boolean "name" is taken
        // as its text; a missing field, an array or an object throws.
        if (!json.has(field) || !json.get(field).isJsonPrimitive()) {
            throw new VariableOperationException("Missing '" + field + "' in svr definition.");
        }
        return json.get(field).getAsString();
    }

    private static String requirePlayerName(String playerName) throws VariableOperationException {
        if (playerName == null || playerName.isBlank()) {
            throw new VariableOperationException("A player is required for this PLAYER variable.");
        }
        // The storage key is normalized, so "Steve" and " steve " share one file, steve.json.
        String playerKey = normalizePlayer(playerName);
        // Rejects names that would resolve outside PLAYERS_DIR, such as "../x".
        if (!isInsideDirectory(PLAYERS_DIR, playerKey + ".json")) {
            throw new VariableOperationException("Invalid player name: " + playerName);
        }
        return playerKey;
    }

    private static boolean isInsideDirectory(Path baseDir, String fileName) {
        try {
            // Both paths are made absolute and normalized, so ".." segments are resolved before
            // the check.
            Path base = baseDir.toAbsolutePath().normalize();
            Path file = base.resolve(fileName).normalize();
            // Path.startsWith compares whole name elements, so a sibling such as "definitions2"
            // does not count as inside "definitions"; the equals check rejects names that resolve
            // to the directory itself.
            return file.startsWith(base) && !file.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    private static String normalize(String value) {
        // Locale.ROOT keeps the lower-casing the same under every default locale. For example, "
        // Coins " becomes "coins", and null becomes "".
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static String normalizePlayer(String playerName) {
        // Player keys follow exactly the variable-name rule, so players' names are matched
        // ignoring case.
        return normalize(playerName);
    }

    /**
     * Elements are not checked; the copy is unmodifiable, throws on null elements, and anything
     * that is not a list gives an empty list, which is why list commands copy into an ArrayList
     * before editing.
     */
    @SuppressWarnings("unchecked")
    private static List<String> castList(Object value) {
        if (value instanceof List<?> listValue) {
            return List.copyOf((List<String>) listValue);
        }
        return List.of();
    }

    private static Object cloneValue(Object value) {
        // Lists get an unmodifiable copy; String, Integer and Double are immutable, so they are
        // returned as they are.
        if (value instanceof List<?> listValue) {
            return castList(listValue);
        }
        return value;
    }

    private static String stringifyValue(Object value, ServerVariable variable) {
        // Lists are joined with ", " and empty lists give "". Doubles go through formatDouble, so
        // 10000000.0 prints as "10000000", and null prints as "".
        if (variable.getValueType() == ValueType.LIST) {
            return String.join(", ", castList(value));
        }
        if (variable.getValueType() == ValueType.DOUBLE && value instanceof Double d) {
            return formatDouble(d);
        }
        return value == null ? "" : value.toString();
    }

    private static String displayValue(Object value, ServerVariable variable) {
        // Each list element is mapped through getDisplayValue before joining; scalars are
        // stringified first and then mapped.
        if (variable.getValueType() == ValueType.LIST) {
            return castList(value).stream()
                .map(variable::getDisplayValue)
                .collect(Collectors.joining(", "));
        }
        return variable.getDisplayValue(stringifyValue(value, variable));
    }

    private static String formatDouble(double value) {
        // BigDecimal.valueOf works from the shortest decimal form of the double, and toPlainString
        // avoids exponents, so 3.0 gives "3" and 1.0E-5 gives "0.00001".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
