/*
 * Drives a client-side scripted camera whose mode and anchor point arrive in a CameraPayload.
 * applyPayload stores the state in static fields and forces third-person-back, remembering the
 * earlier perspective so that clear can restore it. The listeners added by register then enforce
 * the mode each client tick: they drain locked keys, pin the player's yaw, and re-force the
 * perspective; they also strip movement input and hide the hotbar. getCameraPose turns that state
 * into a position and angles aimed at a point just below the player's interpolated position at
 * tickDelta.
 */
package dalvefen.dev.conditionsmod.client.camera;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.network.CameraPayload;

public final class CameraController {
    public record CameraPose(Vec3 position, float yaw, float pitch) {}

    /**
     * Static fields are shared by every caller; a mode whose isActive is false means nothing here
     * is enforced.
     */
    private static CameraMode mode = CameraMode.NONE;
    private static Vec3 fixedPosition = Vec3.f_82478_;
    /**
     * Holds the perspective from before the first active payload; it is null whenever no camera is
     * active, which lets clear skip restoring.
     */
    private static CameraType originalPerspective;
    private static float anchorYaw;
    /**
     * Set only for the duration of forcePerspective, so that shouldBlockPerspectiveChange lets
     * this class's own changes through.
     */
    private static boolean changingPerspectiveInternally;

    private CameraController() {
    }

    public static void register() {
        // The work runs in the END phase, so it is applied after the tick's own processing.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) {
                tick(Minecraft.m_91087_());
            }
        });
        MinecraftForge.EVENT_BUS.addListener((MovementInputUpdateEvent event) -> lockMovement(event.getInput()));
        MinecraftForge.EVENT_BUS.addListener((RenderGuiOverlayEvent.Pre event) -> {
            if (shouldHideHotbar() && event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
                event.setCanceled(true);
            }
        });
    }

    public static void applyPayload(Minecraft client, CameraPayload payload) {
        // NONE is handled before the null checks, because clear already tolerates a null client.
        if (payload.mode() == CameraMode.NONE) {
            clear(client);
            return;
        }

        if (client == null || client.f_91066_ == null) {
            return;
        }

        // The perspective is captured only on the first activation; switching from one active mode
        // to another keeps the perspective the player had before any camera.
        if (!isActive()) {
            originalPerspective = client.f_91066_.m_92176_();
        }

        if (client.f_91074_ != null) {
            // The yaw is re-anchored on every payload; the TWO_D and RPG offsets and the yaw lock
            // in 2D all hang off it.
            anchorYaw = client.f_91074_.m_146908_();
        }

        mode = payload.mode();
        fixedPosition = new Vec3(payload.x(), payload.y(), payload.z());
        forcePerspective(client, CameraType.THIRD_PERSON_BACK);
        clearLockedKeys(client.f_91066_);
    }

    public static void clear(Minecraft client) {
        mode = CameraMode.NONE;
        fixedPosition = Vec3.f_82478_;
        anchorYaw = 0.0F;
        if (client != null && client.f_91066_ != null && originalPerspective != null) {
            forcePerspective(client, originalPerspective);
        }
        originalPerspective = null;
    }

    public static boolean isActive() {
        return mode.isActive();
    }

    public static boolean shouldHideHotbar() {
        return isActive();
    }

    public static boolean shouldBlockPerspectiveChange() {
        return isActive() && !changingPerspectiveInternally;
    }

    public static boolean shouldBlockAttack() {
        return mode == CameraMode.BLOCK;
    }

    public static boolean shouldBlockUse() {
        return mode == CameraMode.BLOCK;
    }

    public static boolean shouldLockMovement() {
        return mode == CameraMode.BLOCK;
    }

    public static boolean isTwoDimensional() {
        return mode == CameraMode.TWO_D;
    }

    public static CameraPose getCameraPose(LocalPlayer player, float tickDelta) {
        if (!isActive() || player == null) {
            return null;
        }

        // The aim point is lowered 0.35 below the point the player call returns. With the default
        // branch, position equals focus, so the delta is zero: atan2(0,0) gives 0, yaw becomes -90
        // and pitch becomes 0.
        Vec3 focus = player.m_20299_(tickDelta).m_82520_(0.0D, -0.35D, 0.0D);
        Vec3 position = switch (mode) {
            case BLOCK -> fixedPosition;
            case TWO_D -> compute2dPosition(focus);
            case RPG -> computeRpgPosition(focus);
            default -> focus;
        };
        return new CameraPose(position, computeYaw(position, focus), computePitch(position, focus));
    }

    public static void clearLockedKeys(Options options) {
        if (options == null) {
            return;
        }

        // This key is drained in every mode, while the other keys depend on the mode: BLOCK drains
        // thirteen named keys plus every entry of the array, and TWO_D drains three.
        drainKey(options.f_92103_);
        if (mode == CameraMode.BLOCK) {
            drainKey(options.f_92085_);
            drainKey(options.f_92087_);
            drainKey(options.f_92086_);
            drainKey(options.f_92088_);
            drainKey(options.f_92089_);
            drainKey(options.f_92090_);
            drainKey(options.f_92091_);
            drainKey(options.f_92096_);
            drainKey(options.f_92095_);
            drainKey(options.f_92094_);
            drainKey(options.f_92093_);
            drainKey(options.f_92097_);
            for (KeyMapping key : options.f_92056_) {
                drainKey(key);
            }
        } else if (mode == CameraMode.TWO_D) {
            drainKey(options.f_92089_);
            drainKey(options.f_92090_);
            drainKey(options.f_92091_);
        }
    }

    public static void lockMovement(Input input) {
        if (input == null) {
            return;
        }

        if (mode == CameraMode.BLOCK) {
            // BLOCK zeroes both float impulses and all six flags; TWO_D clears only the last two
            // flags.
            input.f_108567_ = 0.0F;
            input.f_108566_ = 0.0F;
            input.f_108568_ = false;
            input.f_108569_ = false;
            input.f_108570_ = false;
            input.f_108571_ = false;
            input.f_108572_ = false;
            input.f_108573_ = false;
        } else if (mode == CameraMode.TWO_D) {
            input.f_108572_ = false;
            input.f_108573_ = false;
        }
    }

    public static void applyPlayerConstraints(LocalPlayer player) {
        if (player == null || mode != CameraMode.TWO_D) {
            return;
        }

        // All three setters get the same anchored yaw, so the player cannot turn away from the 2D
        // plane the camera was set up for.
        player.m_146922_(anchorYaw);
        player.m_5616_(anchorYaw);
        player.m_5618_(anchorYaw);
    }

    public static void tick(Minecraft client) {
        if (!isActive()) {
            return;
        }

        // Losing either the world field or the player ends the camera mode and restores the saved
        // perspective.
        if (client.f_91073_ == null || client.f_91074_ == null) {
            clear(client);
            return;
        }

        clearLockedKeys(client.f_91066_);
        applyPlayerConstraints(client.f_91074_);
        // Anything that switched the perspective since the last tick is undone here.
        if (client.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) {
            forcePerspective(client, CameraType.THIRD_PERSON_BACK);
        }
    }

    private static Vec3 compute2dPosition(Vec3 focus) {
        Vec3 right = getRightVector(anchorYaw);
        // The camera sits 8 to the right of focus and 1.25 up. This gives a pitch of -atan2(-1.25,
        // 8) ≈ 8.9°, a slight downward look.
        return focus.m_82549_(right.m_82490_(8.0D)).m_82520_(0.0D, 1.25D, 0.0D);
    }

    private static Vec3 computeRpgPosition(Vec3 focus) {
        Vec3 forward = getForwardVector(anchorYaw);
        Vec3 right = getRightVector(anchorYaw);
        // The offset is 6 back and 6 right, then 10 up. The horizontal distance is √72 ≈ 8.49, so
        // the pitch is about -atan2(-10, 8.49) ≈ 49.7° down.
        Vec3 horizontal = focus.m_82546_(forward.m_82490_(6.0D)).m_82549_(right.m_82490_(6.0D));
        return horizontal.m_82520_(0.0D, 10.0D, 0.0D);
    }

    private static Vec3 getForwardVector(float yaw) {
        double yawRad = Math.toRadians(yaw);
        // With yaw 0 the result is (0,0,1); with yaw 90 it is (-1,0,≈0).
        return new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
    }

    private static Vec3 getRightVector(float yaw) {
        Vec3 forward = getForwardVector(yaw);
        // Swapping the horizontal components and negating one gives a perpendicular vector. Yaw 90
        // gives a forward of (-1,0,0) and a right of (0,0,1).
        return new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
    }

    private static float computeYaw(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        // The -90 offset converts the atan2 angle to the yaw convention that getForwardVector
        // uses.
        return (float) (Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90.0D);
    }

    private static float computePitch(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double horizontalDistance = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // The sign is negated so that a focus below the camera (negative delta height) yields a
        // positive pitch.
        return (float) (-Math.toDegrees(Math.atan2(delta.f_82480_, horizontalDistance)));
    }

    private static void forcePerspective(Minecraft client, CameraType perspective) {
        changingPerspectiveInternally = true;
        try {
            // The finally block resets the flag even if the setter throws, so that player
            // perspective changes are not left permanently unblocked.
            client.f_91066_.m_92157_(perspective);
        } finally {
            changingPerspectiveInternally = false;
        }
    }

    // Releases the key and discards any queued clicks.
    private static void drainKey(KeyMapping key) {
        key.m_7249_(false);
        while (key.m_90859_()) {
        }
    }
}
