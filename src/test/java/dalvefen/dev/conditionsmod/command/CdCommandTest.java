/*
 * Drives each /cd subcommand through run() and checks its exact feedback. create writes a template
 * per event type that reloads as that type, list shows status and main command, and enable and
 * disable gate firing. call runs even a disabled event, and debug toggles a per-event report.
 * verify counts broken files and events, and addto appends events to a file's events array or
 * creates the file.
 */
package dalvefen.dev.conditionsmod.command;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.event.EventRegistry;
import dalvefen.dev.conditionsmod.event.EventType;

class CdCommandTest extends GameTestBase {

    /**
     * The more text is spliced in before actions, so it must be empty or begin with a comma.
     */
    private static String ev(String name, String type, String more) {
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\"" + more + ",\"actions\":{\"default\":[\"message: hi\"]}}";
    }

    private static EventType typeOf(String name) {
        // Throws when no event of that name is registered, which fails the test.
        return EventRegistry.getByName(name).orElseThrow().getType();
    }

    @Test
    void createWritesTemplatesThatReloadAsTheirType() {
        // UNKNOWN is skipped; every other type is created as n_ followed by its id, under its own
        // category.
        for (EventType t : EventType.values())
            if (t != EventType.UNKNOWN)
                assertTrue(run("/cd create " + t.getCategory().getDisplay() + " " + t.getId() + " n_" + t.getId()).startsWith("§aCreated: "), t.getId());
        // A type named under the wrong category is refused.
        assertEquals("§cEvent 'player_join' does not belong to category block", run("/cd create block player_join x"));
        assertEquals("§cEvent already exists: n_key", run("/cd create client key n_key"));
        assertEquals("§aReload complete.", run("/cd reload"));
        for (EventType t : EventType.values())
            if (t != EventType.UNKNOWN) assertEquals(t, typeOf("n_" + t.getId()));
        // The join template greets the player by name before the call is confirmed.
        assertEquals("§aHello Steve!\n§aCalled: n_player_join", run("/cd call n_player_join"));
    }

    @Test
    void listShowsEventsWithStatusAndCommand() throws Exception {
        assertEquals("§eNo events loaded.", run("/cd list"));
        loadEvent("{\"events\":[" + ev("a", "player_command", ",\"main_command\":\"/hey\"") + "," + ev("b", "custom", ",\"enabled\":false") + "]}");
        // Enabled events show a check mark and disabled ones a cross; only the player_command
        // event shows its main command after the arrow.
        assertEquals("§eLoaded events §7(2)§e:\n  §a✔ §fa §8[§7player_command§8] §8→ §7/hey\n  §c✘ §fb §8[§7custom§8]", run("/cd list"));
    }

    @Test
    void disabledEventDoesNotFireUntilEnabled() throws Exception {
        loadEvent(ev("greet", "player_join", ""));
        assertEquals("§cDisabled: greet", run("/cd disable greet"));
        login(player);
        assertEquals("§aEnabled: greet", run("/cd enable greet"));
        login(player);
        assertEquals("§cNot found: x", run("/cd disable x"));
        // Command feedback also reaches the player, so the single hi comes from the login after
        // enabling.
        assertEquals("§cDisabled: greet\n§aEnabled: greet\nhi\n§cNot found: x", messages());
    }

    @Test
    void callRunsTheEvent() throws Exception {
        loadEvent(ev("c", "custom", ",\"enabled\":false"));
        // The event is disabled, yet call still runs its actions.
        assertEquals("hi\n§aCalled: c", run("/cd call c"));
        assertEquals("§cNot found: x", run("/cd call x"));
    }

    @Test
    void debugSendsAReportWhileOn() throws Exception {
        loadEvent(ev("greet", "player_join", ",\"conditions\":[\"%player_name% == Steve\"]"));
        assertTrue(run("/cd debug greet").startsWith("§a[Debug] §fListening to event: §egreet"));
        login(player);
        String report = messages();
        assertTrue(report.contains("[Debug] §fgreet §8(player_join)") && report.contains("'Steve' == 'Steve' -> true"), report);
        assertEquals("§c[Debug] §fStopped debugging: §egreet", run("/cd debug greet"));
        // After debugging stops, a login adds exactly one message, the hi, and no report.
        int before = player.messages.size();
        login(player);
        assertEquals(before + 1, player.messages.size());
        assertEquals("§cEvent not found: x", run("/cd debug x"));
    }

    @Test
    void debugReportsEventsRunByCommandNodesAndVariableChanges() throws Exception {
        // Debug must also cover a command run through its main command and through a sub-argument,
        // and a variable change made by /cd svr add.
        loadEvent("{\"events\":[" + ev("pc", "player_command", ",\"main_command\":\"/pc\",\"conditions\":[\"%player_name% == Steve\"],"
                + "\"arguments\":[{\"name\":\"go\",\"actions\":{\"default\":[\"message: went\"]}}]") + "," + ev("onchg", "server_variable_change", "") + "]}");
        run("/cd debug pc");
        run("/cd debug onchg");
        run("/cd svr create coins PLAYER INTEGER");
        String out = run("/pc");
        assertTrue(out.contains("[Debug] §fpc §8(player_command)") && out.contains("'Steve' == 'Steve' -> true"), out);
        out = run("/pc go");
        assertTrue(out.contains("[Debug] §fpc §8(player_command)") && out.contains("message: went"), out);
        out = run("/cd svr add coins 2 Steve");
        assertTrue(out.contains("[Debug] §fonchg §8(server_variable_change)") && out.contains("message: hi"), out);
    }

    @Test
    void verifyReportsBrokenFiles() throws Exception {
        assertEquals("§eNo JSON files found.", run("/cd verify"));
        // File a holds one valid event and one with no name, b is cut-off JSON, and c is valid.
        writeEvent("a", "{\"events\":[" + ev("a", "custom", "") + ",{\"type\":\"custom\"}]}");
        writeEvent("b", "{\"name\":");
        writeEvent("c", ev("c", "custom", ""));
        String out = run("/cd verify");
        // The expected counts are 3 files, 2 OK and 2 errors, the errors being the nameless event
        // and the unreadable file as checked below.
        assertTrue(out.startsWith("§eVerified §f3 §efile(s) — §a2 OK§e, §c2 error(s)\n"), out);
        assertTrue(out.contains("§ca.json §7→ event #2 missing 'name'") && out.contains("§cb.json §7→ §4"), out);
    }

    @Test
    void addtoAppendsToTheEventsArray() throws Exception {
        writeEvent("pack", ev("one", "player_join", ""));
        // The single-event file is rewritten as an events array holding the old event and the new
        // one.
        assertEquals("§aAdded §ftwo §a(player_leave) to §fpack.json", run("/cd addto pack player_leave two"));
        // A file that does not exist yet is created.
        assertTrue(run("/cd addto fresh custom three").startsWith("§aAdded"));
        // An unknown type is refused, leaving pack.json with the two events read below.
        assertEquals("§cUnknown type: nope", run("/cd addto pack nope x"));
        JsonArray events = JsonParser.parseString(Files.readString(Path.of("conditions/pack.json"))).getAsJsonObject().getAsJsonArray("events");
        assertEquals(2, events.size());
        reload();
        assertEquals(EventType.PLAYER_JOIN, typeOf("one"));
        assertEquals(EventType.PLAYER_LEAVE, typeOf("two"));
        assertEquals(EventType.CUSTOM, typeOf("three"));
    }
}
