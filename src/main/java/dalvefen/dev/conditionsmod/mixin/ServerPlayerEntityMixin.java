/*
 * Lets server-side listeners veto three player actions by hooking the start of ServerPlayer
 * methods: opening a container screen, trying to sleep and a teleport request. Each hook builds a
 * description of the action, passes it to ListenerManager, and when that returns true it ends the
 * vanilla method early with a "nothing happened" result.
 */
package dalvefen.dev.conditionsmod.mixin;

import java.util.OptionalInt;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Unit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(ServerPlayer.class)
public class ServerPlayerEntityMixin {

    /**
     * inventoryType is always "GENERIC", and the name falls back to "Container" when the factory
     * is null; an empty OptionalInt stands for a screen that was not opened.
     */
    @Inject(method = "openHandledScreen", at = @At("HEAD"), cancellable = true)
    private void onOpenHandledScreen(MenuProvider factory, CallbackInfoReturnable<OptionalInt> cir) {
        ServerPlayer self = (ServerPlayer)(Object)this;
        String inventoryType = "GENERIC";
        String inventoryName = factory != null ? factory.m_5446_().getString() : "Container";
        boolean cancelled = ListenerManager.handlePlayerOpenInventory(self, inventoryType, inventoryName);
        if (cancelled) {
            cir.setReturnValue(OptionalInt.empty());
        }
    }

    /**
     * The bed-enter handler always receives "OK" as the result, since this runs before vanilla has
     * checked whether sleeping is allowed.
     */
    @Inject(method = "trySleep", at = @At("HEAD"), cancellable = true)
    private void onTrySleep(BlockPos pos, CallbackInfoReturnable<Either<Player.BedSleepingProblem, Unit>> cir) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        boolean cancelled = ListenerManager.handlePlayerBedEnter(self, "OK");
        if (cancelled) {
            // Returning at HEAD skips the whole sleep attempt; the bed code is told it failed, with
            // no message.
            cir.setReturnValue(Either.left(Player.BedSleepingProblem.OTHER_PROBLEM));
        }
    }

    /**
     * The destination reuses the source world, yaw and pitch, and the command is always "UNKNOWN",
     * so listeners only see a real change in x, y and z; cancelling skips the teleport.
     */
    @Inject(method = "requestTeleport", at = @At("HEAD"), cancellable = true)
    private void onRequestTeleport(double x, double y, double z, CallbackInfo ci) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        String fromWorld = self.m_284548_().m_46472_().m_135782_().toString();
        double fromX = self.m_20185_();
        double fromY = self.m_20186_();
        double fromZ = self.m_20189_();
        float fromYaw = self.m_146908_();
        float fromPitch = self.m_146909_();
        String command = "UNKNOWN";

        boolean cancelled = ListenerManager.handlePlayerTeleport(
            self,
            fromX, fromY, fromZ, fromWorld, fromYaw, fromPitch,
            x, y, z, fromWorld, fromYaw, fromPitch,
            command
        );

        if (cancelled) {
            ci.cancel();
        }
    }
}
