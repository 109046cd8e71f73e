// Stand-in for Minecraft's MenuProvider: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface MenuProvider {
    /** getDisplayName: the menu's title. */
    Component m_5446_();
}
