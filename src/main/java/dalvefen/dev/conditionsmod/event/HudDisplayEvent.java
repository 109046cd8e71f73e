/*
 * Holds the settings of one HUD text event and, on a direct call, passes itself with the context's
 * player to ListenerManager.sendHud. fromJson reads each setting from its JSON key or falls back
 * to a default, builds the conditions with ConditionParser and the call list with parseCallEvents,
 * and hands everything to the constructor in a fixed order. The fields are final and are read only
 * through the getters, so an instance does not change after it is built.
 */
package dalvefen.dev.conditionsmod.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvefen.dev.conditionsmod.condition.Condition;
import dalvefen.dev.conditionsmod.condition.ConditionParser;
import dalvefen.dev.conditionsmod.listener.ListenerManager;
import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * Event that shows a HUD text; ListenerManager sends it always on, by interval, on join or on a
 * command, and a direct call shows it to the context player.
 */
public class HudDisplayEvent extends ConditionEvent {
    private final String text;
    private final String position;
    private final int bgColor;
    private final boolean showBackground;
    private final float scale;
    private final String animation;
    private final int duration;
    /**
     * These four trigger settings are only stored here; fromJson gives them false, 0, false and ""
     * when their keys are absent.
     */
    private final boolean alwaysOn;
    private final int onInterval;
    private final boolean onJoin;
    private final String onCommand;

    public HudDisplayEvent(String name, boolean enabled, String text, String position, int bgColor,
                           boolean showBackground, float scale, String animation, int duration,
                           boolean alwaysOn, int onInterval, boolean onJoin, String onCommand,
                           List<Condition> conditions, List<String> callEvents) {
        // The event type is always HUD_DISPLAY, and the base class's other slots get null, 0 and
        // empty collections, so the only JSON data the base holds is the name, the enabled flag,
        // the conditions and the call events.
        super(name, EventType.HUD_DISPLAY, enabled, null, 0, conditions, Collections.emptyMap(), callEvents, Collections.emptyList());
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.showBackground = showBackground;
        this.scale = scale;
        this.animation = animation;
        this.duration = duration;
        this.alwaysOn = alwaysOn;
        this.onInterval = onInterval;
        this.onJoin = onJoin;
        this.onCommand = onCommand;
    }

    public static HudDisplayEvent fromJson(JsonObject json) {
        String name = json.has("name") ? json.get("name").getAsString() : "unnamed";
        // A missing "enabled" key counts as true, so only an explicit false turns the event off.
        boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();

        // An absent or non-array "conditions" value leaves an empty list instead of failing.
        List<Condition> conditions = new ArrayList<>();
        if (json.has("conditions") && json.get("conditions").isJsonArray()) {
            conditions = ConditionParser.parse(json.getAsJsonArray("conditions"));
        }

        // The argument order must match the constructor. Keys joined with || default to true
        // (show_background) and keys joined with && default to false (always_on, on_join). So
        // {"text":"Hi"} gives position "top_center", colour 0x80000000, scale 1.0, animation
        // "none", duration 100, no interval and no command.
        return new HudDisplayEvent(
                name,
                enabled,
                json.has("text") ? json.get("text").getAsString() : "",
                json.has("position") ? json.get("position").getAsString() : "top_center",
                json.has("bg_color") ? parseColor(json.get("bg_color")) : 0x80000000,
                !json.has("show_background") || json.get("show_background").getAsBoolean(),
                json.has("scale") ? json.get("scale").getAsFloat() : 1.0f,
                json.has("animation") ? json.get("animation").getAsString() : "none",
                json.has("duration") ? json.get("duration").getAsInt() : 100,
                json.has("always_on") && json.get("always_on").getAsBoolean(),
                json.has("on_interval") ? json.get("on_interval").getAsInt() : 0,
                json.has("on_join") && json.get("on_join").getAsBoolean(),
                json.has("on_command") ? json.get("on_command").getAsString() : "",
                conditions,
                parseCallEvents(json)
        );
    }

    /**
     * A number is taken as is; a string is hex "#AARRGGBB", so "#80000000" gives 0x80000000.
     */
    private static int parseColor(JsonElement value) {
        // A number is read as a long and then narrowed, so 2147483648 keeps the same bits as
        // 0x80000000. A string has every "#" removed and is parsed as base 16. Text that is not
        // hex throws NumberFormatException out of fromJson.
        if (value.getAsJsonPrimitive().isNumber()) {
            return (int) value.getAsLong();
        }
        return (int) Long.parseLong(value.getAsString().trim().replace("#", ""), 16);
    }

    /**
     * A direct call (/cd call, call_event) shows the HUD to the context player.
     */
    @Override
    public void execute(VariableContext ctx) {
        ListenerManager.sendHud(this, ctx.getPlayer(), ctx);
    }

    /**
     * No range checks happen here, so a negative duration or scale from JSON reaches callers
     * unchanged.
     */
    public String getText()            { return text; }
    public String getPosition()        { return position; }
    public int getBgColor()            { return bgColor; }
    public boolean isShowBackground()  { return showBackground; }
    public float getScale()            { return scale; }
    public String getAnimation()       { return animation; }
    public int getDuration()           { return duration; }
    public boolean isAlwaysOn()        { return alwaysOn; }
    public int getOnInterval()         { return onInterval; }
    public boolean isOnJoin()          { return onJoin; }
    public String getOnCommand()       { return onCommand; }
}
