// Stand-in for Minecraft's Window: only the members this mod calls.
package com.mojang.blaze3d.platform;

/** No real window: only the GUI-scaled size, which a test may change. */
public class Window {
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
