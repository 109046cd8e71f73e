/*
 * Hooks Minecraft's input handling for CameraController and KeyBlockController. At the start of
 * handleInputEvents, each active controller clears its keys from the game options. Attack and item
 * use are cancelled when either controller asks, since the two are checked independently.
 */
package dalvefen.dev.conditionsmod.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalvefen.dev.conditionsmod.client.camera.CameraController;
import dalvefen.dev.conditionsmod.client.input.KeyBlockController;

@Mixin(Minecraft.class)
public class MinecraftClientMixin {
    /**
     * Minecraft's Options instance, passed to both controllers so they can reach the key bindings.
     */
    @Shadow
    @Final
    public Options f_91066_;

    /**
     * Clearing at HEAD happens before vanilla reads the bindings in this same call.
     */
    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void conditionsmod$clearLockedKeys(CallbackInfo ci) {
        if (CameraController.isActive()) {
            CameraController.clearLockedKeys(f_91066_);
        }
        if (KeyBlockController.isActive()) {
            KeyBlockController.clearBlockedBindings(f_91066_);
        }
    }

    /**
     * Returning false at HEAD skips the whole attack, and false is what doAttack then reports to
     * its caller.
     */
    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void conditionsmod$blockAttack(CallbackInfoReturnable<Boolean> cir) {
        if (CameraController.shouldBlockAttack() || KeyBlockController.shouldBlockAttack()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Cancelling at HEAD skips all of doItemUse, for both hands.
     */
    @Inject(method = "doItemUse", at = @At("HEAD"), cancellable = true)
    private void conditionsmod$blockUse(CallbackInfo ci) {
        if (CameraController.shouldBlockUse() || KeyBlockController.shouldBlockUse()) {
            ci.cancel();
        }
    }
}
