// Stand-in for Minecraft's ServerboundPlayerCommandPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

public class ServerboundPlayerCommandPacket {
    private final Action action;

    public ServerboundPlayerCommandPacket(Action action) {
        this.action = action;
    }

    /** getAction */
    public Action m_134320_() {
        return action;
    }

    public enum Action {
        PRESS_SHIFT_KEY, RELEASE_SHIFT_KEY, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, OPEN_INVENTORY
    }
}
