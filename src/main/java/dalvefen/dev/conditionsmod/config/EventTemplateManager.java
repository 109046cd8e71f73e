package dalvefen.dev.conditionsmod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dalvefen.dev.conditionsmod.event.EventType;

/**
 * Builds the JSON written by "/cd create" and "/cd addto": a new event with the fields its class
 * reads, a sample condition and, where the class runs actions, a default action.
 */
public final class EventTemplateManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private EventTemplateManager() {
    }

    public static String getTemplate(EventType type, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("type", type.getId());
        json.addProperty("enabled", true);
        // HUD, camera and key events do their own work and read no action lists.
        boolean hasActions = true;
        switch (type) {
            case PLAYER_COMMAND -> json.addProperty("main_command", "/" + name);
            case REPETITIVE, REPETITIVE_SERVER -> json.addProperty("repetitive_time", 200);
            case CUSTOM -> json.addProperty("event", "ExampleEvent");
            case HUD_DISPLAY -> {
                json.addProperty("text", "&eHello %player%!");
                json.addProperty("position", "top_center");
                json.addProperty("bg_color", "#80000000");
                json.addProperty("show_background", true);
                json.addProperty("scale", 1.0);
                json.addProperty("animation", "none");
                json.addProperty("duration", 100);
                json.addProperty("always_on", false);
                json.addProperty("on_interval", 0);
                json.addProperty("on_join", true);
                json.addProperty("on_command", "");
                hasActions = false;
            }
            case CAMERA -> {
                json.addProperty("mode", "2d");
                json.addProperty("target", "%player%");
                json.addProperty("block_position", "~ ~5 ~");
                hasActions = false;
            }
            case KEY -> {
                json.addProperty("target", "%player%");
                json.addProperty("state", "ON");
                json.add("keys", array("SPACE"));
                json.add("mouse_buttons", array());
                hasActions = false;
            }
            default -> { }
        }
        // Always true, since it needs no player: a chance check to lower or replace.
        json.add("conditions", array("%random_1_100% <= 100"));
        json.add("call_event", array());
        if (hasActions) {
            JsonObject actions = new JsonObject();
            actions.add("default", array("message: &aHello %player%!"));
            json.add("actions", actions);
        }
        return GSON.toJson(json);
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }
}
