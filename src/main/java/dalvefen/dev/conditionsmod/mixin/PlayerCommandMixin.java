/*
 * Hooks the server's chat-command handler at HEAD, passes the sending player and the command text
 * to the listener, and cancels the handler when the listener asks.
 */
package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(ServerGamePacketListenerImpl.class)
public class PlayerCommandMixin {

    @Shadow
    public ServerPlayer f_9743_;

    @Inject(method = "onCommandExecution", at = @At("HEAD"), cancellable = true)
    private void onCommandExecution(ServerboundChatCommandPacket packet, CallbackInfo ci) {
        // The packet text is passed with "/" added in front.
        boolean cancelled = ListenerManager.handlePlayerCommand(this.f_9743_, "/" + packet.f_237922_());
        if (cancelled) {
            // A cancel at HEAD skips the whole handler body.
            ci.cancel();
        }
    }
}
