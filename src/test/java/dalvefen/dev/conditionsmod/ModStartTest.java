/*
 * Checks that a mod started through GameTestBase loads a player_join event file and fires it on
 * login, with & codes and %player_name% filled in.
 */
package dalvefen.dev.conditionsmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ModStartTest extends GameTestBase {

    @Test
    void startLoadsEventsAndFiresThemFromTheGame() throws Exception {
        loadEvent("{\"name\":\"greet\",\"type\":\"player_join\",\"actions\":{\"default\":[\"message: &aHi %player_name%\"]}}");
        login(player);
        assertTrue(messages().contains("§aHi Steve"), messages());
    }
}
