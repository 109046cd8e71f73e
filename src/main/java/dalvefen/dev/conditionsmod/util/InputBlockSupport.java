package dalvefen.dev.conditionsmod.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;

/**
 * Turns key and mouse names from an event's JSON into GLFW codes. Only GLFW's compile-time
 * constants are used, so the GLFW class is never loaded.
 */
public final class InputBlockSupport {

    private InputBlockSupport() {
    }

    /**
     * Each field may hold an array or a string such as "W, A S"; ON and OFF are state words and
     * are left out.
     */
    public static List<String> parseInputNames(JsonObject json, String... fields) {
        List<String> names = new ArrayList<>();
        for (String field : fields) {
            JsonElement value = json.get(field);
            if (value == null) {
                continue;
            }
            List<JsonElement> parts = new ArrayList<>();
            if (value.isJsonArray()) {
                value.getAsJsonArray().forEach(parts::add);
            } else {
                parts.add(value);
            }
            for (JsonElement part : parts) {
                if (!part.isJsonPrimitive()) {
                    continue;
                }
                for (String name : part.getAsString().split("[,\\s]+")) {
                    if (!name.isEmpty() && !name.equalsIgnoreCase("ON") && !name.equalsIgnoreCase("OFF")) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    public static List<Integer> resolveKeyCodes(List<String> names) {
        List<Integer> codes = new ArrayList<>();
        for (String name : names) {
            Integer code = keyCode(name.toUpperCase(Locale.ROOT));
            if (code != null) {
                codes.add(code);
            }
        }
        return codes;
    }

    public static List<Integer> resolveMouseButtons(List<String> names) {
        List<Integer> buttons = new ArrayList<>();
        for (String name : names) {
            Integer button = switch (name.toUpperCase(Locale.ROOT)) {
                case "LEFT" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
                case "RIGHT" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
                case "MIDDLE" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
                default -> number(name);
            };
            if (button != null) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    /**
     * A single letter or digit is that key (GLFW uses its ASCII code), F1-F25 the function keys,
     * a longer number a raw key code; anything else null.
     */
    private static Integer keyCode(String name) {
        return switch (name) {
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "LEFT_SHIFT" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "RIGHT_SHIFT" -> GLFW.GLFW_KEY_RIGHT_SHIFT;
            case "LEFT_CONTROL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "RIGHT_CONTROL" -> GLFW.GLFW_KEY_RIGHT_CONTROL;
            case "LEFT_ALT" -> GLFW.GLFW_KEY_LEFT_ALT;
            case "RIGHT_ALT" -> GLFW.GLFW_KEY_RIGHT_ALT;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            default -> {
                if (name.matches("[A-Z0-9]")) {
                    yield (int) name.charAt(0);
                }
                if (name.matches("F([1-9]|1\\d|2[0-5])")) {
                    yield GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1;
                }
                yield number(name);
            }
        };
    }

    private static Integer number(String name) {
        return name.matches("\\d{1,9}") ? Integer.valueOf(name) : null;
    }
}
