/*
 * Overrides the camera after vanilla Camera.update has run, swapping in a position and rotation
 * from CameraController. It does this only while the controller is active and the camera follows
 * the local player; a null pose or any failed check leaves vanilla's result in place.
 */
package dalvefen.dev.conditionsmod.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalvefen.dev.conditionsmod.client.camera.CameraController;

@Mixin(Camera.class)
public class CameraMixin {
    @Inject(method = "update", at = @At("TAIL"))
    private void conditionsmod$applyCustomCamera(
        BlockGetter area,
        Entity focusedEntity,
        boolean thirdPerson,
        boolean inverseView,
        float tickDelta,
        CallbackInfo ci
    ) {
        Minecraft client = Minecraft.m_91087_();
        if (!CameraController.isActive()) {
            return;
        }
        // Skips when there is no local player, or when the camera follows some other entity, so
        // only the player's own view is replaced.
        if (client.f_91074_ == null || focusedEntity != client.f_91074_) {
            return;
        }

        CameraController.CameraPose pose = CameraController.getCameraPose(client.f_91074_, tickDelta);
        if (pose == null) {
            return;
        }

        // The cast works because CameraAccessor is also mixed into Camera; at TAIL these writes
        // overwrite what update just set.
        CameraAccessor accessor = (CameraAccessor) this;
        accessor.conditionsmod$setPos(pose.position());
        accessor.conditionsmod$setRotation(pose.yaw(), pose.pitch());
    }
}
