/*
 * Keeps a set of blocked key codes and a set of blocked mouse buttons, taken from a
 * KeyBlockPayload, and drains every KeyMapping that matches them. Both sets are static and shared
 * by all methods. applyPayload replaces them, and the listener added by register calls tick at the
 * END phase of each client tick. While either set is non-empty, tick drains matching bindings
 * again, and it drops all blocks once f_91073_ or f_91074_ is null.
 */
package dalvefen.dev.conditionsmod.client.input;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

import dalvefen.dev.conditionsmod.network.KeyBlockPayload;

public final class KeyBlockController {
    /**
     * Whenever both sets are empty, isActive is false, so tick and clearBlockedBindings return at
     * once.
     */
    private static final Set<Integer> BLOCKED_KEYS = new LinkedHashSet<>();
    private static final Set<Integer> BLOCKED_MOUSE_BUTTONS = new LinkedHashSet<>();

    private KeyBlockController() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) {
                tick(Minecraft.m_91087_());
            }
        });
    }

    /**
     * This replaces the blocks rather than merging them, so a payload with empty lists lifts every
     * block. Draining right away also catches input given before the next tick.
     */
    public static void applyPayload(Minecraft client, KeyBlockPayload payload) {
        BLOCKED_KEYS.clear();
        BLOCKED_KEYS.addAll(payload.blockedKeys());
        BLOCKED_MOUSE_BUTTONS.clear();
        BLOCKED_MOUSE_BUTTONS.addAll(payload.blockedMouseButtons());
        if (client != null) {
            clearBlockedBindings(client.f_91066_);
        }
    }

    public static void clear(Minecraft client) {
        BLOCKED_KEYS.clear();
        BLOCKED_MOUSE_BUTTONS.clear();
        if (client != null) {
            clearBlockedBindings(client.f_91066_);
        }
    }

    public static boolean isActive() {
        return !BLOCKED_KEYS.isEmpty() || !BLOCKED_MOUSE_BUTTONS.isEmpty();
    }

    public static boolean isKeyBlocked(int keyCode) {
        return BLOCKED_KEYS.contains(keyCode);
    }

    public static boolean isMouseButtonBlocked(int button) {
        return BLOCKED_MOUSE_BUTTONS.contains(button);
    }

    public static boolean shouldBlockAttack() {
        return isMouseButtonBlocked(GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    public static boolean shouldBlockUse() {
        return isMouseButtonBlocked(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    }

    public static void clearBlockedBindings(Options options) {
        if (options == null || !isActive()) {
            return;
        }
        // A binding that matches both a key and a button is drained twice, because each break only
        // ends the loop over its own set.
        for (KeyMapping binding : options.f_92059_) {
            for (int keyCode : BLOCKED_KEYS) {
                if (binding.m_90832_(keyCode, -1)) {
                    drainBinding(binding);
                    break;
                }
            }
            for (int button : BLOCKED_MOUSE_BUTTONS) {
                if (binding.m_90830_(button)) {
                    drainBinding(binding);
                    break;
                }
            }
        }
    }

    public static void tick(Minecraft client) {
        if (!isActive()) {
            return;
        }
        // Once blocks are dropped here, they stay off until another payload arrives.
        if (client.f_91073_ == null || client.f_91074_ == null) {
            clear(client);
            return;
        }
        // This repeats every tick while a block lasts, since new presses can queue on a binding
        // again.
        clearBlockedBindings(client.f_91066_);
    }

    private static void drainBinding(KeyMapping binding) {
        binding.m_7249_(false);
        // discard any clicks still queued on the binding
        while (binding.m_90859_()) {
        }
    }
}
