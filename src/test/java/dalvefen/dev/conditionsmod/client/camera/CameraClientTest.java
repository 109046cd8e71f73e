/*
 * Checks the camera modes end to end. JSON camera events called through /cd set the 2d, rpg and
 * block modes, each with a fixed pose, and reset clears the pose and restores the earlier
 * perspective. Payloads sent straight to the player show what each active mode strips from
 * movement input and which overlays and key presses it suppresses. They also show how a tick with
 * no client player ends the mode.
 */
package dalvefen.dev.conditionsmod.client.camera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.client.ClientTestBase;
import dalvefen.dev.conditionsmod.network.CameraPayload;

class CameraClientTest extends ClientTestBase {

    @Test
    void cameraEventsSetEachModeAndResetRestoresThePerspective() throws Exception {
        // Mode names are matched without regard to case ("RPG"). In block_position, plain numbers
        // are absolute and ~ values add to the player's position: from (10, 64, 10), "1 ~2 ~-3"
        // gives (1, 66, 7), as asserted below.
        loadEvent("{\"events\":[{\"name\":\"c2\",\"type\":\"camera\",\"mode\":\"2d\"},"
                + "{\"name\":\"cr\",\"type\":\"camera\",\"mode\":\"RPG\"},"
                + "{\"name\":\"cb\",\"type\":\"camera\",\"mode\":\"block\",\"block_position\":\"1 ~2 ~-3\"},"
                + "{\"name\":\"cx\",\"type\":\"camera\",\"mode\":\"reset\"}]}");
        player.setPos(10, 64, 10);
        // A non-default perspective lets the reset step show that it restores this value rather
        // than first person.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
        run("/cd call c2");
        assertEquals("2d", mode());
        assertEquals("8.00 2.52 0.00 90.0 8.9", pose());
        // Entering 2d forces the back third-person view.
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        run("/cd call cr");
        assertEquals("rpg", mode());
        assertEquals("6.00 11.27 -6.00 45.0 49.7", pose());
        run("/cd call cb");
        assertEquals("block", mode());
        // Only the position is fixed here; yaw and pitch are not checked.
        assertTrue(pose().startsWith("1.00 66.00 7.00 "), pose());
        run("/cd call cx");
        assertEquals("none", pose());
        assertEquals(CameraType.THIRD_PERSON_FRONT, mc.f_91066_.m_92176_());
    }

    @Test
    void activeModesLockInputHotbarKeysAndView() {
        Options o = mc.f_91066_;
        // This value is what the tick below puts back after it is changed to 80.
        mc.f_91074_.m_146922_(30);
        send(new CameraPayload(CameraMode.TWO_D, 0, 0, 0));
        // Two-d mode keeps both axes at 1.0 and the first four flags, clearing only the last two.
        assertEquals("[1.0, 1.0, true, true, true, true, false, false]", input());
        assertTrue(hidden(VanillaGuiOverlay.HOTBAR.type()));
        assertFalse(hidden(new NamedGuiOverlay(new ResourceLocation("chat_panel"))));
        // Of these three clicks only the first survives a tick in two-d mode.
        o.f_92085_.click();
        o.f_92089_.click();
        o.f_92103_.click();
        // Both the perspective and the value set next are changed by hand so the tick can be seen
        // forcing them back.
        o.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91074_.m_146922_(80);
        clientTicks(1);
        assertEquals(List.of(true, false, false), List.of(o.f_92085_.m_90859_(), o.f_92089_.m_90859_(), o.f_92103_.m_90859_()));
        assertEquals(30, mc.f_91074_.m_146908_());
        assertEquals(CameraType.THIRD_PERSON_BACK, o.m_92176_());
        send(new CameraPayload(CameraMode.BLOCK, 1, 2, 3));
        // Block mode clears every movement field.
        assertEquals("[0.0, 0.0, false, false, false, false, false, false]", input());
        o.f_92085_.click();
        o.f_92056_[0].click();
        clientTicks(1);
        assertFalse(o.f_92085_.m_90859_() || o.f_92056_[0].m_90859_());
        // With no client player, the next tick ends the camera mode and undoes its perspective,
        // overlay and input changes.
        mc.f_91074_ = null;
        clientTicks(1);
        assertEquals("none", mode());
        assertEquals(CameraType.FIRST_PERSON, o.m_92176_());
        assertFalse(hidden(VanillaGuiOverlay.HOTBAR.type()));
        assertEquals("[1.0, 1.0, true, true, true, true, true, true]", input());
    }

    private String input() {
        // Every field starts at 1 or true, so any 0 or false in the result was cleared by a
        // handler of the event.
        Input in = new Input();
        in.f_108566_ = in.f_108567_ = 1;
        in.f_108568_ = in.f_108569_ = in.f_108570_ = in.f_108571_ = in.f_108572_ = in.f_108573_ = true;
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(mc.f_91074_, in));
        return List.of(in.f_108566_, in.f_108567_, in.f_108568_, in.f_108569_, in.f_108570_, in.f_108571_,
                in.f_108572_, in.f_108573_).toString();
    }

    private boolean hidden(NamedGuiOverlay overlay) {
        // A cancelled pre-render event means the overlay is hidden; post returns true exactly
        // then.
        return MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay));
    }
}
