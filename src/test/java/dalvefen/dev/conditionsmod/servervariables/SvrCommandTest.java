/*
 * Runs /cd svr commands on plain and LIST variables for the test player Steve and a joined player
 * Alex, checking each reply and the JSON saved under svr after changes and reloads.
 */
package dalvefen.dev.conditionsmod.servervariables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;

class SvrCommandTest extends GameTestBase {

    static String read(String file) throws Exception {
        // Strips every whitespace character, including those inside string values, so expected
        // JSON is written compact: hello world is saved but read as helloworld.
        // ServerVariableManagerTest uses it too.
        return Files.readString(Path.of("svr", file)).replaceAll("\\s", "");
    }

    @Test
    void svrCommandsChangeAndKeepValues() throws Exception {
        // Creating also writes a definition file with initial_value 0.
        assertTrue(run("/cd svr create coins PLAYER INTEGER").startsWith("§aCreated SVR config: "));
        assertEquals("{\"name\":\"coins\",\"variable_type\":\"PLAYER\",\"value_type\":\"INTEGER\",\"initial_value\":0}",
                read("definitions/coins.json"));
        // Commands with no player act on the test player, saved as steve.json; Alex joins so
        // commands can name him.
        join("Alex", false);
        assertEquals("§aset §fcoins§7 = §f5", run("/cd svr set coins 5"));
        assertEquals("{\"variables\":{\"coins\":5}}", read("data/players/steve.json"));
        assertEquals("§aadd §fcoins§7 = §f8", run("/cd svr add coins 3"));
        assertEquals("§areduce §fcoins§7 = §f6", run("/cd svr reduce coins 2"));
        // silent:true empties the reply but the value is still saved.
        assertEquals("", run("/cd svr set coins 9 Alex silent:true"));
        assertEquals("{\"variables\":{\"coins\":9}}", read("data/players/alex.json"));
        assertEquals("§aSVR reloaded.", run("/cd svr reload"));
        assertEquals("§ecoins§7 = §f6", run("/cd svr get coins"));
        assertEquals("§ecoins§7 = §f9", run("/cd svr get coins Alex"));
        // * resets every player's value to the initial 0.
        assertEquals("§aReset SVR variable §fcoins", run("/cd svr reset coins *"));
        assertEquals("§ecoins§7 = §f0\n§ecoins§7 = §f0", run("/cd svr get coins") + "\n" + run("/cd svr get coins Alex"));
        run("/cd svr set coins 4 Alex");
        assertEquals("", run("/cd svr reset coins Alex silent:true"));
        assertEquals("{\"variables\":{\"coins\":0}}", read("data/players/alex.json"));
        run("/cd svr create motd GLOBAL TEXT");
        assertEquals("§aset §fmotd§7 = §fhello world", run("/cd svr set motd hello world"));
        assertEquals("{\"variables\":{\"motd\":\"helloworld\"}}", read("data/globals.json"));
        String help = run("/cd svr help");
        assertTrue(help.contains("§e/cd svr reset <variable> [player|*] [silent:true]") && help.contains("§e/cd svr reload"), help);
        // A bare /cd svr prints the same help.
        assertEquals(help, run("/cd svr"));
    }

    @Test
    void svrListCommandsChangeAndKeepLists() throws Exception {
        run("/cd svr create tags PLAYER LIST");
        assertEquals("§aAdded list entry to §ftags", run("/cd svr list add tags red"));
        assertEquals("", run("/cd svr list add tags blue silent:true"));
        // Alex has his own list, so his index 0 is green.
        run("/cd svr list add tags green Alex");
        assertEquals("§etags[1]§7 = §fblue", run("/cd svr list get tags 1"));
        assertEquals("§etags[0]§7 = §fgreen", run("/cd svr list get tags 0 Alex"));
        assertEquals("§aUpdated list entry on §ftags", run("/cd svr list set tags 0 pink"));
        assertEquals("{\"variables\":{\"tags\":[\"pink\",\"blue\"]}}", read("data/players/steve.json"));
        run("/cd svr list add tags gold");
        // From pink, blue, gold, removing index 0 drops pink and removing the value gold leaves
        // only blue, which survives the reload.
        assertEquals("§aRemoved index §f0 §afrom §ftags", run("/cd svr list removeindex tags 0"));
        assertEquals("§aRemoved value from §ftags", run("/cd svr list removevalue tags gold"));
        run("/cd svr reload");
        assertEquals("§etags§7 -> §f0=blue", run("/cd svr list display tags"));
        // Reset empties Alex's list, displayed as (empty) and saved as [].
        assertEquals("§aReset SVR list §ftags", run("/cd svr list reset tags Alex"));
        assertEquals("§etags§7 -> §f(empty)", run("/cd svr list display tags Alex"));
        assertEquals("{\"variables\":{\"tags\":[]}}", read("data/players/alex.json"));
    }
}
