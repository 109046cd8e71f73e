// Stand-in for Minecraft's Font: only the members this mod calls.
package net.minecraft.client.gui;

/** A fixed-width font: every visible character is 6 pixels wide, lines are 9 high. */
public class Font {
    public final int f_92710_ = 9;

    /** Width of the text; a § and the character after it are formatting codes and take no room. */
    public int m_92895_(String text) {
        int visible = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) {
                i++;
            } else {
                visible++;
            }
        }
        return visible * 6;
    }
}
