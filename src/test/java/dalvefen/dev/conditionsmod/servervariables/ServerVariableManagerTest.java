/*
 * Exercises the server variable store through /cd svr commands and the files under svr. It covers
 * definition limits and allowed values, refused operations, migration from a servervariables
 * folder, stored values surviving unreadable definitions or data, change events fired by a set,
 * and svr placeholders. Files are written before reload() so the manager reads them, and saved
 * JSON is compared through SvrCommandTest.read with whitespace removed.
 */
package dalvefen.dev.conditionsmod.servervariables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;

class ServerVariableManagerTest extends GameTestBase {

    void write(String file, String json) throws Exception {
        // Paths are relative to the working directory; parent folders are created first so
        // definitions and data can be written before any reload.
        Path path = Path.of(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
    }

    static void delete(String dir) throws Exception {
        // Walks the tree and deletes in reverse order so each file goes before its folder; a
        // failed delete is ignored because File.delete only returns false.
        try (Stream<Path> files = Files.walk(Path.of(dir))) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static String def(String name, String type, String rest) {
        // rest begins with the value_type value, quoted by the caller, and may append more fields
        // after a comma; def("n", "GLOBAL", "\"TEXT\"") gives
        // {"name":"n","variable_type":"GLOBAL","value_type":"TEXT"}.
        return "{\"name\":\"" + name + "\",\"variable_type\":\"" + type + "\",\"value_type\":" + rest + "}";
    }

    @Test
    void limitsFromDefinitionFilesHold() throws Exception {
        // A file may hold a variables array, as here, or one bare definition, as bad.json does
        // below.
        write("svr/definitions/limits.json", "{\"variables\":["
                + def("hp", "GLOBAL", "\"INTEGER\",\"initial_value\":5,\"limitations\":{\"min_value\":0,\"max_value\":10,\"manage_out_of_range\":true}") + ","
                + def("lvl", "GLOBAL", "\"INTEGER\",\"initial_value\":1,\"limitations\":{\"min_value\":1,\"max_value\":3}") + ","
                + def("nick", "GLOBAL", "\"TEXT\",\"limitations\":{\"max_characters\":3}") + ","
                + def("rate", "GLOBAL", "\"DOUBLE\",\"initial_value\":0,\"limitations\":{\"max_decimals\":2}") + ","
                + def("color", "GLOBAL", "\"TEXT\",\"initial_value\":\"red\",\"possible_values\":[\"red;Red\",\"blue\"]") + "]}");
        // Initial value 20 is above max_value 10, and the get at the end finds no variable named
        // bad.
        write("svr/definitions/bad.json", def("bad", "GLOBAL", "\"INTEGER\",\"initial_value\":20,\"limitations\":{\"max_value\":10}"));
        reload();
        // hp has manage_out_of_range, so results are clamped: 15 becomes 10, and 10 reduced by 30
        // becomes 0 rather than -20.
        assertEquals("§aset §fhp§7 = §f10", run("/cd svr set hp 15"));
        assertEquals("§areduce §fhp§7 = §f0", run("/cd svr reduce hp 30"));
        // lvl lacks manage_out_of_range, so out-of-range results are refused: 4 exceeds 3, and 1
        // plus 5 gives 6.
        assertEquals("§cValue is outside min/max limits for lvl.", run("/cd svr set lvl 4"));
        assertEquals("§cValue is outside min/max limits for lvl.", run("/cd svr add lvl 5"));
        assertEquals("§cText exceeds max_characters for nick.", run("/cd svr set nick abcd"));
        assertEquals("§aset §fnick§7 = §fabc", run("/cd svr set nick abc"));
        // max_decimals 2 rounds each result: 1.005 becomes 1.01, then 1.01 plus 0.333 is 1.343,
        // kept as 1.34.
        assertEquals("§aset §frate§7 = §f1.01", run("/cd svr set rate 1.005"));
        assertEquals("§aadd §frate§7 = §f1.34", run("/cd svr add rate 0.333"));
        // Only values in possible_values are accepted; red;Red lists value red with display Red.
        assertEquals("§cValue is not allowed for color.", run("/cd svr set color green"));
        assertEquals("§aset §fcolor§7 = §fblue", run("/cd svr set color blue"));
        assertEquals("§cVariable not found: bad", run("/cd svr get bad"));
        // After a reload, globals.json holds the last value set for each variable.
        reload();
        assertEquals("{\"variables\":{\"hp\":0,\"lvl\":1,\"nick\":\"abc\",\"rate\":1.34,\"color\":\"blue\"}}",
                SvrCommandTest.read("data/globals.json"));
    }

    @Test
    void badOperationsAreRejected() {
        run("/cd svr create n GLOBAL INTEGER");
        run("/cd svr create t GLOBAL TEXT");
        run("/cd svr create l GLOBAL LIST");
        assertEquals("§cVariable not found: nope", run("/cd svr set nope 1"));
        assertEquals("§cInvalid value for INTEGER.", run("/cd svr set n 1.5"));
        assertEquals("§cInvalid value for INTEGER.", run("/cd svr add n x"));
        assertEquals("§cYou can only reduce INTEGER or DOUBLE variables.", run("/cd svr reduce t 1"));
        assertEquals("§cUse /cd svr list for LIST variables.", run("/cd svr set l a"));
        assertEquals("§cThis variable is not a LIST.", run("/cd svr list add t a"));
        // The list was just created empty, so index 0 is out of range.
        assertEquals("§cList index out of range.", run("/cd svr list get l 0"));
        assertEquals("§cThat value is not present in the list.", run("/cd svr list removevalue l a"));
        assertEquals("§cSVR config already exists: n", run("/cd svr create n GLOBAL TEXT"));
        // WORLD is refused as a variable type.
        assertEquals("§cUse PLAYER/GLOBAL and TEXT/INTEGER/DOUBLE/LIST.", run("/cd svr create m WORLD TEXT"));
    }

    @Test
    void legacyFolderIsMigrated() throws Exception {
        try {
            // svr is deleted before the reload, so only the legacy folder exists then; the value 7
            // is afterwards found through svr and saved under svr/data.
            write("servervariables/definitions/gold.json", def("gold", "PLAYER", "\"INTEGER\",\"initial_value\":1"));
            write("servervariables/data/players/steve.json", "{\"variables\":{\"gold\":7}}");
            delete("svr");
            reload();
            assertEquals("§egold§7 = §f7", run("/cd svr get gold"));
            assertEquals("{\"variables\":{\"gold\":7}}", SvrCommandTest.read("data/players/steve.json"));
        } finally {
            // Removes the legacy folder so reloads in later tests do not find it.
            delete("servervariables");
        }
    }

    @Test
    void unreadableFilesDoNotEraseStoredValues() throws Exception {
        write("svr/definitions/gold.json", def("gold", "GLOBAL", "\"INTEGER\",\"initial_value\":0"));
        // INTEGR is not a value type, so this definition fails to load while its stored values
        // stay in the data files.
        write("svr/definitions/coins.json", def("coins", "GLOBAL", "\"INTEGR\""));
        write("svr/data/globals.json", "{\"variables\":{\"coins\":3,\"gold\":4}}");
        write("svr/data/players/steve.json", "{\"variables\":{\"coins\":7}}");
        reload();
        // Saving gold rewrites globals.json and still keeps coins 3, and Steve's coins 7 stays
        // untouched.
        run("/cd svr set gold 5");
        assertEquals("{\"variables\":{\"coins\":3,\"gold\":5}}", SvrCommandTest.read("data/globals.json"));
        assertEquals("{\"variables\":{\"coins\":7}}", SvrCommandTest.read("data/players/steve.json"));
        // With a valid definition again, the coins value kept on disk comes back.
        write("svr/definitions/coins.json", def("coins", "GLOBAL", "\"INTEGER\",\"initial_value\":0"));
        reload();
        assertEquals("§ecoins§7 = §f3", run("/cd svr get coins"));

        // Truncated JSON; the reload leaves its exact text in globals.json.unreadable.
        write("svr/data/globals.json", "{\"variables\":{\"gold\":9");
        reload();
        assertEquals("{\"variables\":{\"gold\":9", SvrCommandTest.read("data/globals.json.unreadable"));
    }

    @Test
    void changeFiresServerVariableChangeAndCustomEvents() throws Exception {
        loadEvent("{\"events\":[{\"name\":\"c\",\"type\":\"server_variable_change\",\"actions\":{\"default\":[\"message: %variable% %value_type% %old_value%>%new_value%\"]}},"
                + "{\"name\":\"d\",\"type\":\"custom\",\"event\":\"SvrIntegerVariableChangeEvent\",\"actions\":{\"default\":[\"message: api %variable% %old_value%>%new_value%\"]}},"
                + "{\"name\":\"e\",\"type\":\"custom\",\"event\":\"IntegerVariableChangeEvent\",\"actions\":{\"default\":[\"message: own %variable%\"]}}]}");
        run("/cd svr create coins PLAYER INTEGER");
        // One set fires server_variable_change first, then the IntegerVariableChangeEvent event,
        // then SvrIntegerVariableChangeEvent, all before the command's reply; setting the same 5
        // again fires none.
        assertEquals("coins INTEGER 0>5\nown coins\napi coins 0>5\n§aset §fcoins§7 = §f5", run("/cd svr set coins 5"));
        assertEquals("§aset §fcoins§7 = §f5", run("/cd svr set coins 5"));
    }

    @Test
    void svrPlaceholdersResolve() throws Exception {
        // tags has display labels through possible_values; the global list g starts as x, y.
        write("svr/definitions/all.json", "{\"variables\":[" + def("coins", "PLAYER", "\"INTEGER\",\"initial_value\":1") + ","
                + def("tags", "PLAYER", "\"LIST\",\"possible_values\":[\"red;Red\",\"blue;Blue\"]") + ","
                + def("g", "GLOBAL", "\"LIST\",\"initial_value\":[\"x\",\"y\"]") + "]}");
        loadEvent("{\"name\":\"j\",\"type\":\"player_join\",\"actions\":{\"default\":[\"message: %svr_value_coins%|%svr_value_otherplayer_Alex:coins%"
                + "|%svr_initial_value_coins%|%svr_display_tags%|%svr_list_value_0_tags%|%svr_list_display_1_tags%|%svr_list_length_tags%"
                + "|%svr_list_contains_tags:blue%|%svr_list_values_tags%|%svr_globalvalue_g%|%svr_list_globalvalue_1_g%|%svr_list_globaldisplay_0_g%"
                + "|%svr_list_globallength_g%|%svr_list_globalcontains_g:z%|%svr_list_globalvalues_g%|%servervariables_value_coins%\"]}}");
        // Steve's coins is 5 and Alex's is 2, and Steve's tags gets red then blue.
        run("/cd svr set coins 5");
        run("/cd svr set coins 2 Alex");
        run("/cd svr list add tags red");
        run("/cd svr list add tags blue");
        login(player);
        // endsWith skips anything sent before the join line. Displays use labels where
        // possible_values gives them (Red, Blue) and the raw value otherwise (x), contains gives
        // true or false, and the servervariables_ prefix reads the same value as svr_.
        assertTrue(messages().endsWith("5|2|1|Red, Blue|red|Blue|2|true|red, blue|x, y|y|x|2|false|x, y|5"), messages());
    }
}
