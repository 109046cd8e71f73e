// Stand-in for Minecraft's Options: only the members this mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import static org.lwjgl.glfw.GLFW.*;

/** The key bindings hold vanilla's default keys (GLFW codes are compile-time constants only). */
public class Options {
    public final KeyMapping f_92085_ = key("key.forward", GLFW_KEY_W);
    public final KeyMapping f_92086_ = key("key.left", GLFW_KEY_A);
    public final KeyMapping f_92087_ = key("key.back", GLFW_KEY_S);
    public final KeyMapping f_92088_ = key("key.right", GLFW_KEY_D);
    public final KeyMapping f_92089_ = key("key.jump", GLFW_KEY_SPACE);
    public final KeyMapping f_92090_ = key("key.sneak", GLFW_KEY_LEFT_SHIFT);
    public final KeyMapping f_92091_ = key("key.sprint", GLFW_KEY_LEFT_CONTROL);
    public final KeyMapping f_92093_ = key("key.swapOffhand", GLFW_KEY_F);
    public final KeyMapping f_92094_ = key("key.drop", GLFW_KEY_Q);
    public final KeyMapping f_92095_ = new KeyMapping("key.use", GLFW_MOUSE_BUTTON_RIGHT, true);
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", GLFW_MOUSE_BUTTON_LEFT, true);
    public final KeyMapping f_92097_ = new KeyMapping("key.pickItem", GLFW_MOUSE_BUTTON_MIDDLE, true);
    public final KeyMapping f_92103_ = key("key.togglePerspective", GLFW_KEY_F5);
    /** Hotbar slots 1 to 9. */
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    /** Every binding, including some the mod never names (inventory, chat...). */
    public final KeyMapping[] f_92059_;
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        // Minecraft's keyMappings holds every vanilla binding, and its constructor loads saved
        // keys from options.txt; here only these and the hotbar keys exist, always at their
        // defaults.
        List<KeyMapping> all = new ArrayList<>(List.of(f_92096_, f_92095_, f_92085_, f_92086_, f_92087_,
                f_92088_, f_92089_, f_92090_, f_92091_, f_92094_, f_92097_, f_92093_, f_92103_,
                key("key.inventory", GLFW_KEY_E), key("key.chat", GLFW_KEY_T), key("key.command", GLFW_KEY_SLASH),
                key("key.playerlist", GLFW_KEY_TAB), key("key.screenshot", GLFW_KEY_F2)));
        for (int i = 0; i < f_92056_.length; i++) {
            f_92056_[i] = key("key.hotbar." + (i + 1), GLFW_KEY_1 + i);
            all.add(f_92056_[i]);
        }
        f_92059_ = all.toArray(new KeyMapping[0]);
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    private static KeyMapping key(String name, int keyCode) {
        return new KeyMapping(name, keyCode, false);
    }
}
