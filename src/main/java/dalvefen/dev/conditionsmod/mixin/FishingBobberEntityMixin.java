package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(FishingHook.class)
public class FishingBobberEntityMixin {

    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void onUse(ItemStack usedItem, CallbackInfoReturnable<Integer> cir) {
        FishingHook bobber = (FishingHook) (Object) this;
        Player owner = bobber.m_37168_();
        // Owners that are not players, and calls on the client side, bypass the listener.
        if (!(owner instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        double cx = bobber.m_20185_();
        double cy = bobber.m_20186_();
        double cz = bobber.m_20189_();

        // Check if it caught an entity or fish
        String state;
        String caughtType;

        // A hooked entity is reported as CAUGHT_ENTITY with the entity type's registry
        // path in uppercase. Every other case is reported as CAUGHT_FISH with the type "ITEM".
        Entity hookedEntity = bobber.m_37170_();
        if (hookedEntity != null) {
            state = "CAUGHT_ENTITY";
            caughtType = BuiltInRegistries.f_256780_.m_7981_(hookedEntity.m_6095_()).m_135815_().toUpperCase();
        } else {
            state = "CAUGHT_FISH";
            caughtType = "ITEM";
        }

        // The position passed is the bobber's own x, y and z, and the last argument is always
        // null.
        boolean cancelled = ListenerManager.handlePlayerFish(player, state, caughtType, cx, cy, cz, null);
        if (cancelled) {
            // On cancel, use returns 0 and its original body is skipped.
            cir.setReturnValue(0);
        }
    }
}
