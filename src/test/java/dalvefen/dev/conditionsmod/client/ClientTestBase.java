/*
 * Gives client-side tests a shared harness on top of GameTestBase. Before each test it clears HUD
 * entries, camera state and key blocks, and it resets the perspective and the HUD-hide flag. Its
 * helpers post render and tick events on the Forge bus and send payloads to the test player. They
 * also read back the drawn text, the camera mode and the camera pose as strings that tests compare
 * directly.
 */
package dalvefen.dev.conditionsmod.client;

import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.client.camera.CameraController;
import dalvefen.dev.conditionsmod.client.hud.HudRenderer;
import dalvefen.dev.conditionsmod.client.input.KeyBlockController;
import dalvefen.dev.conditionsmod.network.ForgeNetwork;

/** GameTestBase whose one client starts each test with no HUD, camera mode or key block. */
public abstract class ClientTestBase extends GameTestBase {
    /**
     * Taken once per test instance; the reset and every helper act on this same client object.
     */
    protected final Minecraft mc = Minecraft.m_91087_();

    @BeforeEach
    void resetClient() {
        HudRenderer.clearAll();
        CameraController.clear(mc);
        KeyBlockController.clear(mc);
        // Tests that check a perspective is restored compare against this starting value.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        // Left true, this flag suppresses HUD drawing, so drawn() would return an empty string.
        mc.f_91066_.f_92062_ = false;
    }

    protected GuiGraphics frame() {
        GuiGraphics g = new GuiGraphics();
        // Listeners draw into the fresh GuiGraphics during the post; the caller then inspects its
        // recorded texts and fills.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, 0));
        return g;
    }

    protected String drawn() {
        // Texts are joined with '|' in draw order; an empty string means nothing was drawn.
        return frame().texts.stream().map(GuiGraphics.Text::text).collect(Collectors.joining("|"));
    }

    /**
     * Posts only the END phase, once per tick; an n of zero or less posts nothing.
     */
    protected void clientTicks(int n) {
        while (n-- > 0) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    protected void serverTicks(int n) {
        while (n-- > 0) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }

    protected void send(Object payload) {
        ForgeNetwork.sendToPlayer(player, payload);
    }

    protected String mode() {
        // Checks run in priority order, so a two-dimensional camera reports "2d" even if it also
        // locks movement.
        return CameraController.isTwoDimensional() ? "2d" : CameraController.shouldLockMovement() ? "block"
                : CameraController.isActive() ? "rpg" : "none";
    }

    /** The camera pose for the client player: position, yaw, pitch. */
    protected String pose() {
        CameraController.CameraPose p = CameraController.getCameraPose(mc.f_91074_, 1);
        // Locale.ROOT keeps '.' as the decimal mark whatever the default locale is. Position uses
        // two decimals and yaw and pitch one, e.g. "1.00 66.00 7.00 ...". A null pose means no
        // camera mode is active.
        return p == null ? "none" : String.format(Locale.ROOT, "%.2f %.2f %.2f %.1f %.1f", p.position().f_82479_,
                p.position().f_82480_, p.position().f_82481_, p.yaw(), p.pitch());
    }
}
