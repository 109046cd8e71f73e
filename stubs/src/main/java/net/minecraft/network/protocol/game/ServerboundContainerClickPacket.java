// Stand-in for Minecraft's ServerboundContainerClickPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.inventory.ClickType;

public class ServerboundContainerClickPacket {
    private final int slot;
    private final ClickType clickType;

    public ServerboundContainerClickPacket(int slot, ClickType clickType) {
        this.slot = slot;
        this.clickType = clickType;
    }

    /** getSlotNum */
    public int m_133962_() {
        return slot;
    }

    /** getClickType */
    public ClickType m_133966_() {
        return clickType;
    }
}
