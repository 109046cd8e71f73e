// Stand-in for Minecraft's ServerboundSetCarriedItemPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

public class ServerboundSetCarriedItemPacket {
    private final int slot;

    public ServerboundSetCarriedItemPacket(int slot) {
        this.slot = slot;
    }

    /** getSlot: the newly selected hotbar slot. */
    public int m_134498_() {
        return slot;
    }
}
