/*
 * Checks that player_command events register their main commands with nested argument trees, fill
 * argument placeholders, and honour conditions and the enabled state. It also checks that a reload
 * removes commands whose files are gone and registers renamed ones.
 */
package dalvefen.dev.conditionsmod.command;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;

class PlayerCommandTest extends GameTestBase {

    /**
     * The tree: shop leads to buy, whose word argument item has a condition and a greedy note
     * below it, and to a sibling string argument who.
     */
    private static final String SHOP = "{\"name\":\"s\",\"type\":\"player_command\",\"main_command\":\"shop\",\"arguments\":["
            + "{\"name\":\"buy\",\"actions\":{\"default\":[\"message: usage\"]},\"arguments\":[{\"name\":\"item\",\"arg_type\":\"word\","
            + "\"conditions\":[\"%arg_item% != air\"],\"actions\":{\"default\":[\"message: bought %arg_item% via %arg_1%\"]},"
            + "\"arguments\":[{\"name\":\"note\",\"arg_type\":\"Greedy\",\"actions\":{\"default\":[\"message: %arg_item%: %arg_note%\"]}}]}]},"
            + "{\"name\":\"who\",\"arg_type\":\"string\",\"actions\":{\"default\":[\"message: who=%arg_who% %arg_item%\"]}}]}";

    @Test
    void mainCommandsGetArgumentTreesAndReloadReplacesThem() throws Exception {
        writeEvent("greet", "{\"name\":\"g\",\"type\":\"player_command\",\"main_command\":\"/greet\",\"actions\":{\"default\":[\"message: hi %arg_1%|%args_length%\"]}}");
        loadEvent(SHOP);
        // With no arguments %arg_1% is empty and %args_length% is 0; "/greet a b c" gives a and 3.
        assertEquals("hi |0", run("/greet"));
        assertEquals("hi a|3", run("/greet a b c"));
        assertEquals("usage", run("/shop buy"));
        // %arg_1% is the first word after the main command, here buy.
        assertEquals("bought apple via buy", run("/shop buy apple"));
        // The condition fails for air, so nothing is output.
        assertEquals("", run("/shop buy air"));
        assertEquals("apple: two words", run("/shop buy apple two words"));
        // Quoted text is one string argument; %arg_item% is not set on this branch and stays as
        // written.
        assertEquals("who=a b %arg_item%", run("/shop \"a b\""));
        run("/cd disable s");
        assertEquals("", run("/shop buy apple") + run("/shop"));
        run("/cd enable s");

        Files.delete(Path.of("conditions", "greet.json"));
        writeEvent("test", SHOP.replace("\"shop\"", "\"store\""));
        assertTrue(run("/cd reload").contains("Reload complete"));
        // After reload, both the deleted file's command and the old name of the renamed one are
        // gone.
        assertEquals("Unknown or incomplete command", run("/greet"));
        assertEquals("Unknown or incomplete command", run("/shop buy"));
        assertEquals("usage", run("/store buy"));
    }
}
