package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(AnvilMenu.class)
public class AnvilScreenHandlerMixin {

    @Shadow
    private String f_39001_;

    /**
     * Cancelling at HEAD skips the rest of onTakeOutput, so the original take logic does not run.
     */
    @Inject(method = "onTakeOutput", at = @At("HEAD"), cancellable = true)
    private void onTakeOutput(Player player, ItemStack stack, CallbackInfo ci) {
        // Returns early on the client side. Only ServerPlayer instances reach the listener.
        if (player.m_9236_().m_5776_()) return;

        if (player instanceof ServerPlayer sp) {
            // A null rename text is passed on as an empty string, never as null.
            String rename = this.f_39001_ != null ? this.f_39001_ : "";
            boolean cancelled = ListenerManager.handleItemRepair(sp, stack, rename);
            if (cancelled) {
                ci.cancel();
            }
        }
    }
}
