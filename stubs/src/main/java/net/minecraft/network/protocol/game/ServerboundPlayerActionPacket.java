// Stand-in for Minecraft's ServerboundPlayerActionPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    private final Action action;

    public ServerboundPlayerActionPacket(Action action) {
        this.action = action;
    }

    /** getAction */
    public Action m_134285_() {
        return action;
    }

    public enum Action {
        DROP_ALL_ITEMS, DROP_ITEM, SWAP_ITEM_WITH_OFFHAND
    }
}
