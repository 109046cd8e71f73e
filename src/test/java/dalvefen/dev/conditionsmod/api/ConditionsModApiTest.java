/*
 * Exercises the public ConditionsModApi. It covers registered actions and placeholders inside
 * events, plain Java objects fired as custom events, and the svr service for definitions, values
 * and lists. GameTestBase clears the event and svr folders before each test, so the definitions
 * created here start fresh.
 */
package dalvefen.dev.conditionsmod.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.api.svr.SvrOperationException;
import dalvefen.dev.conditionsmod.api.svr.SvrService;
import dalvefen.dev.conditionsmod.api.svr.SvrValueType;
import dalvefen.dev.conditionsmod.api.svr.SvrVariableType;

class ConditionsModApiTest extends GameTestBase {

    /**
     * The fired object: its getters supply the player and %old_score%, which the expected output
     * shows as 3.
     */
    public static class Ping {
        private final ServerPlayer player;

        Ping(ServerPlayer player) { this.player = player; }

        public ServerPlayer getPlayer() { return player; }

        public int getOldScore() { return 3; }
    }

    /**
     * type is a raw JSON fragment, so callers can add extra keys such as "event".
     */
    static String event(String name, String type, String message) {
        return "{\"name\":\"" + name + "\"," + type + ",\"actions\":{\"default\":[\"" + message + "\"]}}";
    }

    @Test
    void registeredActionAndPlaceholderRunInAnEvent() throws Exception {
        List<String> got = new ArrayList<>();
        // The action is registered as "Record" but used as "record:", so action lookup ignores
        // case.
        ConditionsModApi.actions().register("Record", (arg, ctx) -> got.add(arg + "@" + ctx.getPlayer().m_7755_().getString()));
        ConditionsModApi.placeholders().register("api_answer", ctx -> "42");
        loadEvent(event("j", "\"type\":\"player_join\"", "record: %api_answer%"));
        login(player);
        assertEquals(List.of("42@Steve"), got);
    }

    @Test
    void firedObjectRunsCustomEventsNamingItsClass() throws Exception {
        // "Ping" matches the simple class name and the full name matches too, while "Pong" matches
        // nothing. The two messages arrive in file order.
        loadEvent("{\"events\":[" + event("a", "\"type\":\"custom\",\"event\":\"Ping\"", "message: simple %old_score% %player_name%") + ","
                + event("b", "\"type\":\"custom\",\"event\":\"" + Ping.class.getName() + "\"", "message: full %old_score%") + ","
                + event("c", "\"type\":\"custom\",\"event\":\"Pong\"", "message: pong") + "]}");
        ConditionsModApi.customEvents().fire(new Ping(player), server);
        assertEquals("simple 3 Steve\nfull 3", messages());
    }

    @Test
    void svrServiceWorksAndReportsErrors() throws Exception {
        SvrService s = ConditionsModApi.svr();
        // createDefinition returns the definition's file path, and the data folder is created
        // alongside it.
        assertEquals(s.getDefinitionsDirectory().resolve("gold.json"), s.createDefinition("gold", SvrVariableType.PLAYER, SvrValueType.INTEGER));
        s.createDefinition("bag", SvrVariableType.GLOBAL, SvrValueType.LIST);
        assertTrue(Files.isDirectory(s.getBaseDirectory().resolve("data")));
        assertEquals(Set.of("gold", "bag"), s.getVariableNames());
        // Definition names are looked up without case, so "BAG" finds bag.
        assertEquals(SvrValueType.LIST, s.getDefinition("BAG").get().getValueType());
        assertEquals(Optional.empty(), s.getDefinition("nope"));
        // Each change returns the new value: 5, then 5+2=7, then 7-3=4. Reading "steve" after
        // reload still gives 4, so the value was stored and player names match without case.
        assertEquals("5", s.setValue("gold", "5", "Steve", player, server));
        assertEquals("7", s.addValue("gold", "2", "Steve", null, server));
        assertEquals("4", s.reduceValue("gold", "3", "Steve", null, server));
        s.reload();
        assertEquals("4", s.getValue("gold", "steve"));
        // "*" resets the variable for every player back to 0.
        s.resetValue("gold", "*", null, server);
        assertEquals("0", s.getValue("gold", "Steve"));
        // The list goes [a,b], then [c,b] after set 0, [c,b,d], [c,d] after removing index 1, and
        // [d] after removing c, which describeList shows as "0=d".
        s.listAdd("bag", "a", null, null, server);
        s.listAdd("bag", "b", null, null, server);
        s.listSet("bag", 0, "c", null, null, server);
        assertEquals("c", s.listGet("bag", 0, null));
        s.listAdd("bag", "d", null, null, server);
        s.listRemoveIndex("bag", 1, null, null, server);
        s.listRemoveValue("bag", "c", null, null, server);
        assertEquals("0=d", s.describeList("bag", null));
        s.listReset("bag", null, null, server);
        assertEquals("(empty)", s.describeList("bag", null));
        // Each of these must throw SvrOperationException: a duplicate name, a path-like name, an
        // unknown variable, text for an integer, reduce on a list, get, set and remove on an empty
        // list, a list add on an integer, describe on a non-list, and a blank player name.
        for (Executable bad : List.<Executable>of(
                () -> s.createDefinition("gold", SvrVariableType.GLOBAL, SvrValueType.TEXT),
                () -> s.createDefinition("../x", SvrVariableType.GLOBAL, SvrValueType.TEXT),
                () -> s.getValue("nope", null), () -> s.setValue("gold", "x", "Steve", null, server),
                () -> s.addValue("gold", "x", "Steve", null, server), () -> s.reduceValue("bag", "1", null, null, server),
                () -> s.resetValue("nope", null, null, server), () -> s.listGet("bag", 0, null),
                () -> s.listSet("bag", 0, "a", null, null, server), () -> s.listAdd("gold", "a", "Steve", null, server),
                () -> s.listRemoveIndex("bag", 0, null, null, server), () -> s.listRemoveValue("bag", "a", null, null, server),
                () -> s.listReset("nope", null, null, server), () -> s.describeList("gold", "Steve"),
                () -> s.setValue("gold", "1", " ", null, server)))
            assertThrows(SvrOperationException.class, bad);
    }
}
