// Stand-in for Minecraft's ServerboundChatCommandPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

/** f_237922_: the typed command without its "/". */
public record ServerboundChatCommandPacket(String f_237922_) {
}
