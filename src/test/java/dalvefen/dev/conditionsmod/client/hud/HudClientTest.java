/*
 * Exercises the client HUD. A join-triggered display is drawn with its placeholder filled and
 * colour codes converted, hidden by the client's hide flag, and removed once its duration in
 * client ticks runs out. Server ticks and player commands deliver always_on, interval and command
 * HUDs. Payloads sent directly show typing and fade animations advancing and entries replacing one
 * another by id or by position.
 */
package dalvefen.dev.conditionsmod.client.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Text;

import dalvefen.dev.conditionsmod.client.ClientTestBase;
import dalvefen.dev.conditionsmod.listener.ListenerManager;
import dalvefen.dev.conditionsmod.network.HudPayload;

class HudClientTest extends ClientTestBase {
    /**
     * Opens a hud_display object up to the name key; each use appends the name and the remaining
     * fields and closes the brace.
     */
    private static final String HUD = "{\"type\":\"hud_display\",\"name\":";

    @Test
    void joinHudIsDrawnUntilItExpires() throws Exception {
        // The & colour code becomes § and %player% is replaced, giving §aHi plus the player's
        // name; duration 30 counts client ticks.
        loadEvent(HUD + "\"j\",\"text\":\"&aHi %player%\",\"on_join\":true,\"duration\":30,\"bg_color\":\"#40FF0000\"}");
        login(player);
        GuiGraphics g = frame();
        assertEquals(List.of(new Text("§aHi Steve", 189, 5, 1, -1, false)), g.texts);
        assertEquals(List.of(new GuiGraphics.Fill(187, 3, 239, 16, 0x40FF0000)), g.fills);
        mc.f_91066_.f_92062_ = true;
        assertEquals("", drawn());
        mc.f_91066_.f_92062_ = false;
        // After 29 ticks the entry is still shown, and the 30th removes it.
        clientTicks(29);
        assertEquals("§aHi Steve", drawn());
        clientTicks(1);
        assertEquals("", drawn());
        // Calling the event by command shows it again after it expired.
        run("/cd call j");
        assertEquals("§aHi Steve", drawn());
    }

    @Test
    void tickAndCommandHudsAreSent() throws Exception {
        writeEvent("a", HUD + "\"a\",\"text\":\"A\",\"always_on\":true,\"duration\":30,\"position\":\"top_left\"}");
        writeEvent("i", HUD + "\"i\",\"text\":\"I\",\"on_interval\":7,\"position\":\"top_right\"}");
        // The trigger "/Spawn" matches the typed "/spawn home" despite the case and the extra
        // word, and %command% yields the whole typed command.
        writeEvent("c", HUD + "\"c\",\"text\":\"%command%\",\"on_command\":\"/Spawn\",\"position\":\"center\"}");
        reload();
        // Fails if the always_on HUD is not delivered within 10 server ticks.
        for (int t = 0; !drawn().contains("A"); t++) {
            assertTrue(t < 10);
            serverTicks(1);
        }
        // Clearing only the client side shows that the server sends the entry again: not within 9
        // more ticks, but on the 10th.
        HudRenderer.clearAll();
        serverTicks(9);
        assertFalse(drawn().contains("A"));
        serverTicks(1);
        assertTrue(drawn().contains("A") && drawn().contains("I"), drawn());
        ListenerManager.handlePlayerCommand(player, "/tp x");
        // A command that does not match sends nothing.
        assertFalse(drawn().contains("/"));
        ListenerManager.handlePlayerCommand(player, "/spawn home");
        assertTrue(drawn().contains("/spawn home"));
    }

    @Test
    void animationsAdvanceAndEntriesReplaceEachOther() {
        HudPayload typing = new HudPayload("t", "Hello", "top_left", 0, false, 1, "typing", 40);
        HudPayload fade = new HudPayload("f", "F", "bottom_left", 0x80000000, true, 2, "fade_in", 40);
        send(typing);
        // Typing starts with no visible characters: 4 ticks show "He" and 20 the whole word.
        assertEquals("", drawn());
        clientTicks(4);
        assertEquals("He", drawn());
        clientTicks(16);
        assertEquals("Hello", drawn());
        send(fade);
        // Fade-in starts fully transparent, with alpha 0 on white text.
        assertEquals(0x00FFFFFF, frame().texts.get(1).color());
        clientTicks(10);
        GuiGraphics g = frame();
        // After 10 ticks the alpha reaches 0x7F, and the 0x80000000 background fill is scaled to
        // 0x40000000.
        assertEquals(new Text("F", 5, 217, 2, 0x7FFFFFFF, false), g.texts.get(1));
        assertEquals(0x40000000, g.fills.get(0).color());
        // Re-sending both ids keeps their order and does not restart the fade, whose alpha goes on
        // to 0x8C.
        send(typing);
        send(fade);
        clientTicks(1);
        g = frame();
        assertEquals("Hello", g.texts.get(0).text());
        assertEquals(0x8CFFFFFF, g.texts.get(1).color());
        // A new payload under id t replaces its old entry, which is now drawn after F.
        send(new HudPayload("t", "Bye", "top_right", 0, false, 1, "none", 40));
        assertEquals("F|Bye", drawn());
        // A payload with an empty id is not added alongside F; the entry in the same bottom_left
        // position is dropped.
        send(new HudPayload("", "G", "bottom_left", 0, false, 1, "none", 40));
        assertEquals("Bye|G", drawn());
    }
}
