/*
 * At the start of each LocalPlayer.tickMovement, lets CameraController constrain the local player
 * while it is active; otherwise movement runs untouched.
 */
package dalvefen.dev.conditionsmod.mixin.client;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalvefen.dev.conditionsmod.client.camera.CameraController;

@Mixin(LocalPlayer.class)
public class ClientPlayerEntityMixin {
    @Inject(method = "tickMovement", at = @At("HEAD"))
    private void conditionsmod$applyCameraConstraints(CallbackInfo ci) {
        if (CameraController.isActive()) {
            // Running before vanilla movement code means the constraints affect this same tick.
            CameraController.applyPlayerConstraints((LocalPlayer) (Object) this);
        }
    }
}
