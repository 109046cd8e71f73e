// Stand-in for Minecraft's GameType: only the members this mod calls.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE;

    /** getName: "survival", "creative"... */
    public String m_46405_() {
        return name().toLowerCase(Locale.ROOT);
    }
}
