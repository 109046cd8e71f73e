// Stand-in for Minecraft's KeyMapping: only the members this mod calls.
package net.minecraft.client;

/** A binding to one keyboard key (GLFW key code) or one mouse button. */
public class KeyMapping {
    public final String name;
    public final int code;
    public final boolean mouse;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int code, boolean mouse) {
        this.name = name;
        this.code = code;
        this.mouse = mouse;
    }

    /** A press: held down, with one click queued. */
    public void click() {
        down = true;
        clickCount++;
    }

    /** Takes one queued click; false when none is left. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return down;
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    /** Whether this binding is on that keyboard key; the scan code is not used here. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return !mouse && code == keyCode;
    }

    public boolean m_90830_(int button) {
        return mouse && code == button;
    }
}
