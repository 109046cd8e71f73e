/*
 * Checks how player_join events run: default actions first, then the events named in call_event,
 * with disabled, missing and self-calls skipped. A failing condition with an execute group runs
 * only that group. On reload, broken files and bad events are reported to standard error and
 * skipped, while a later duplicate name replaces the earlier event.
 */
package dalvefen.dev.conditionsmod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;

class EventsTest extends GameTestBase {

    /**
     * Builds a player_join event; conds is spliced into the conditions array, and more must supply
     * the remaining fields without a leading comma.
     */
    private static String ev(String name, String conds, String more) {
        return "{\"name\":\"" + name + "\",\"type\":\"player_join\",\"conditions\":[" + conds + "]," + more + "}";
    }

    private static String custom(String name) {
        return "{\"name\":\"" + name + "\",\"type\":\"custom\",\"actions\":{\"default\":[\"message: " + name + "\"]}}";
    }

    @Test
    void joinRunsDefaultActionsThenCalledEvents() throws Exception {
        // call_event accepts commas and semicolons as separators; the disabled off and the missing
        // name are skipped, so only bonus runs after hi.
        loadEvent("{\"events\":[" + ev("greet", "\"%player_name% == Steve\"",
                "\"call_event\":\"off, missing;bonus\",\"actions\":{\"default\":[\"message: hi\"]}") + ","
                + custom("bonus") + ",{\"name\":\"off\",\"type\":\"custom\",\"enabled\":false,\"actions\":{\"default\":[\"message: off\"]}}]}");
        login(player);
        assertEquals("hi\nbonus", messages());
    }

    @Test
    void failingConditionRunsItsGroupOnly() throws Exception {
        writeEvent("b", custom("b"));
        // The second condition fails first and runs only no_perm; the default actions, the other
        // group and call_event b are not run.
        loadEvent(ev("a", "\"1 == 1\",\"%player_name% == Alex execute no_perm\",\"2 == 3 execute other\"",
                "\"call_event\":\"b\",\"actions\":{\"default\":[\"message: ok\"],\"no_perm\":[\"message: denied\"],\"other\":[\"message: other\"]}"));
        login(player);
        assertEquals("denied", messages());
    }

    @Test
    void selfCallStops() throws Exception {
        writeEvent("b", custom("b"));
        // The self-call to loop is skipped, while b, listed twice, runs twice.
        loadEvent(ev("loop", "", "\"call_event\":[\"loop\",\"b\",\"b\"],\"actions\":{\"default\":[\"message: once\"]}"));
        login(player);
        assertEquals("once\nb\nb", messages());
    }

    @Test
    void brokenFilesAndEventsAreReportedAndSkipped() throws Exception {
        writeEvent("a", "{\"events\":[" + ev("one", "", "\"actions\":{\"default\":[\"message: 1\"]}") + ","
                + ev("two", "", "\"actions\":{\"default\":[\"message: 2\"]}") + "]}");
        // b is cut-off JSON and c's condition "1 2" has no operator; both are expected in the
        // error output.
        writeEvent("b", "{\"name\":\"x\",");
        writeEvent("c", ev("noop", "\"1 2\"", "\"actions\":{\"default\":[\"message: bad\"]}"));
        writeEvent("d", ev("three", "", "\"actions\":{\"default\":[\"message: 3\"]}"));
        // A second event named two, whose 2b output shows it replaced a's version.
        writeEvent("e", ev("two", "", "\"actions\":{\"default\":[\"message: 2b\"]}"));
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Error output is captured for the check below and restored in finally so later tests
        // still write to the real stream.
        System.setErr(new PrintStream(out, true));
        try {
            reload();
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("b.json") && out.toString().contains("1 2"), out.toString());
        login(player);
        // one and three still run; the broken file and the event with the bad condition add
        // nothing.
        assertEquals("1\n2b\n3", messages());
    }
}
