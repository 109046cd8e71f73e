/*
 * Checks client-side features, HUD text, camera modes and key blocks, through /cd commands and
 * event actions, for players with and without the mod. The helpers build event JSON, and mode,
 * drawn, pose and frame read back client state after each step. join points the client at the
 * newest player.
 */
package dalvefen.dev.conditionsmod.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.client.input.KeyBlockController;

class ClientFeaturesTest extends ClientTestBase {

    /**
     * fields is a raw JSON fragment that is placed after the type.
     */
    private static String event(String name, String type, String fields) {
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\"," + fields + "}";
    }

    /**
     * Builds an event of type camera that carries only a default action list.
     */
    private static String act(String name, String action) {
        return event(name, "camera", "\"actions\":{\"default\":[\"" + action + "\"]}");
    }

    @Test
    void playersWithoutTheModAreWarnedOnceAndSentNothing() throws Exception {
        // The HUD is sent on join and the camera targets Nomad, yet Nomad gets exactly one
        // warning, and the client shows no HUD and no camera mode.
        loadEvent("{\"events\":[" + event("h", "hud_display", "\"text\":\"x\",\"on_join\":true") + ","
                + event("c", "camera", "\"mode\":\"rpg\",\"target\":\"Nomad\"") + "]}");
        ServerPlayer nomad = join("Nomad", false);
        login(nomad);
        run("/cd call c");
        assertEquals(1, nomad.messages.size());
        assertTrue(nomad.messages.get(0).startsWith("§cInstala Conditions Mod en cliente"));
        assertEquals("", drawn());
        assertEquals("none", mode());
    }

    @Test
    void cdHudCameraAndKeyCommands() throws Exception {
        loadEvent("{\"events\":[" + event("c", "camera", "\"mode\":\"2d\"") + "," + event("k", "key", "\"keys\":\"W\"") + "]}");
        // The reply echoes the raw & text, while the drawn text is coloured and placed at 5,5 for
        // top_left.
        assertEquals("§7[HUD] §fMostrando: §e&eHi", run("/cd hud &eHi;top_left;40"));
        assertEquals(List.of(new Text("§eHi", 5, 5, 1, -1, false)), frame().texts);
        // The resets go to Kai, who has no mod and gets only one message, so Steve keeps the 2d
        // camera and the key block.
        ServerPlayer kai = join("Kai", false);
        run("/cd call c");
        run("/cd call k");
        assertEquals("§aCamera reset sent to §fKai", run("/cd camera reset Kai"));
        assertEquals("§aKey reset sent to §fKai", run("/cd key reset Kai"));
        assertEquals(1, kai.messages.size());
        assertEquals("2d", mode());
        assertTrue(KeyBlockController.isActive());
        // With no target, the reset applies to the command's own player.
        assertEquals("§aCamera reset for §fSteve", run("/cd camera reset"));
        assertEquals("§aKey blocks reset for §fSteve", run("/cd key off"));
        assertEquals("none", mode());
        assertFalse(KeyBlockController.isActive());
        run("/cd call c");
        run("/cd call k");
        // @a reaches every player, including Steve, so both states clear.
        assertEquals("§aCamera reset sent to §f@a", run("/cd camera reset @a"));
        assertEquals("§aKey reset sent to §f@a", run("/cd key off @a"));
        assertEquals("none", mode());
        assertFalse(KeyBlockController.isActive());
    }

    @Test
    void reloadResendsRememberedStates() throws Exception {
        // After the event files change, /cd reload resends remembered states from the new
        // definitions: camera 2d and key S instead of W. The always_on HUD is redrawn, while the
        // one-off "Gone" text is not. After a camera reset and the key event's deletion, a reload
        // brings neither back.
        writeEvent("c", event("c", "camera", "\"mode\":\"rpg\""));
        writeEvent("k", event("k", "key", "\"keys\":\"W\""));
        writeEvent("h", event("h", "hud_display", "\"text\":\"&bLive\",\"always_on\":true"));
        reload();
        run("/cd call c");
        run("/cd call k");
        run("/cd hud Gone;top_left");
        writeEvent("c", event("c", "camera", "\"mode\":\"2d\""));
        writeEvent("k", event("k", "key", "\"keys\":\"S\""));
        run("/cd reload");
        assertEquals("2d", mode());
        assertTrue(KeyBlockController.isKeyBlocked('S') && !KeyBlockController.isKeyBlocked('W'));
        assertEquals("§bLive", drawn());
        run("/cd camera reset");
        Files.delete(Path.of("conditions/k.json"));
        run("/cd reload");
        assertEquals("none", mode());
        assertFalse(KeyBlockController.isActive());
    }

    @Test
    void clientActionsRunFromEventActions() throws Exception {
        loadEvent("{\"events\":[" + act("a", "camera_2d") + "," + act("b", "camera_rpg: All") + ","
                + act("c", "camera_setblock: ~1 ~ 5 Steve") + "," + act("d", "camera_reset") + ","
                + event("k", "key", "\"keys\":\"W\"") + "," + act("e", "key_reset") + ","
                + act("f", "show_hud: &dHey %player%;bottom_right;50;none;2") + "]}");
        // "~1 ~ 5" is taken relative to this position, giving 11 64 5.
        player.setPos(10, 64, 10);
        run("/cd call a");
        assertEquals("2d", mode());
        run("/cd call b");
        assertEquals("rpg", mode());
        run("/cd call c");
        assertEquals("block", mode());
        assertTrue(pose().startsWith("11.00 64.00 5.00 "), pose());
        run("/cd call d");
        assertEquals("none", mode());
        run("/cd call k");
        run("/cd call e");
        assertFalse(KeyBlockController.isActive());
        run("/cd call f");
        // The show_hud fields are text, position, duration, animation and scale, so bottom_right
        // at scale 2 puts the text at 314,217.
        assertEquals(List.of(new Text("§dHey Steve", 314, 217, 2, -1, false)), frame().texts);
    }
}
