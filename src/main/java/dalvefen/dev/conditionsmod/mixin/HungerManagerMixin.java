package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

/**
 * Wraps update on both sides. HEAD stores the food level before the update and RETURN passes
 * the value after it, so the stored value must be saved before checkAndFireFoodChange runs for
 * the same player.
 */
@Mixin(FoodData.class)
public class HungerManagerMixin {

    @Shadow
    private int f_38696_;

    @Inject(method = "update", at = @At("HEAD"))
    private void onUpdateHead(Player player, CallbackInfo ci) {
        // Both hooks return early on the client side, which keeps the save and check paired.
        if (player.m_9236_().m_5776_()) return;

        if (player instanceof ServerPlayer sp) {
            ListenerManager.savePreviousFood(sp, this.f_38696_);
        }
    }

    @Inject(method = "update", at = @At("RETURN"))
    private void onUpdateReturn(Player player, CallbackInfo ci) {
        if (player.m_9236_().m_5776_()) return;

        if (player instanceof ServerPlayer sp) {
            ListenerManager.checkAndFireFoodChange(sp, this.f_38696_);
        }
    }
}
