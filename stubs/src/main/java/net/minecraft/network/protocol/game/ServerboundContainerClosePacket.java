// Stand-in for Minecraft's ServerboundContainerClosePacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

/** The mod reads nothing from it; only its arrival matters. */
public class ServerboundContainerClosePacket {
}
