/*
 * Checks tab completion for /cd: event names, file names, the types of one category, all types but
 * unknown, variable names, variable scopes and player targets. It also checks that a player with
 * permission level 0 gets nothing.
 */
package dalvefen.dev.conditionsmod.command;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.GameTestBase;

class SuggestionsTest extends GameTestBase {

    private List<String> suggest(ServerPlayer p, String input) {
        // Parses the input as the given player's command source and returns the suggestion texts
        // in the order they come back.
        CommandDispatcher<CommandSourceStack> d = server.m_129892_().m_82094_();
        return d.getCompletionSuggestions(d.parse(input, p.m_20203_())).join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void suggestsEventNamesFilesTypesVariablesAndPlayers() throws Exception {
        writeEvent("spawn", "{\"name\":\"a\",\"type\":\"player_join\"}");
        loadEvent("{\"name\":\"b\",\"type\":\"custom\"}");
        run("/cd svr create coins PLAYER INTEGER");
        ServerPlayer bob = join("Bob", true);
        bob.permissionLevel = 0;
        assertEquals(List.of("a", "b"), suggest(player, "cd enable "));
        // Sorted because the order of file names is not asserted; test is the file that loadEvent
        // writes.
        assertEquals(List.of("spawn", "test"), suggest(player, "cd addto ").stream().sorted().toList());
        // Only the block category's types, in this order.
        assertEquals(List.of("block_break", "block_place", "block_interact"), suggest(player, "cd create block "));
        List<String> types = suggest(player, "cd addto spawn ");
        assertTrue(types.contains("player_join") && types.contains("hud_display") && !types.contains("unknown"), types.toString());
        assertEquals(List.of("coins"), suggest(player, "cd svr get "));
        assertEquals(List.of("PLAYER", "GLOBAL"), suggest(player, "cd svr create x "));
        List<String> players = suggest(player, "cd svr get coins ");
        // Besides online player names, * and silent:true are offered as targets.
        assertTrue(players.containsAll(List.of("Steve", "Bob", "*", "silent:true")), players.toString());
        // The same prompt that listed a and b gives nothing at level 0.
        assertEquals(List.of(), suggest(bob, "cd enable "));
    }
}
