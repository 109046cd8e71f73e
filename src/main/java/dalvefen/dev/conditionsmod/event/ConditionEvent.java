/*
 * Holds a configured event: its name, type, enabled flag, optional main command, repeat interval,
 * conditions, named action lists, call-event names and command-argument tree. fromJson passes
 * HUD_DISPLAY, CUSTOM, KEY and structured CAMERA objects to their subclass parsers and parses
 * every other type itself. Subclasses share parseCallEvents. The enabled flag is the only field
 * that can change after construction, through setEnabled, and CommandRegistrar checks it before
 * running a command.
 */
package dalvefen.dev.conditionsmod.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dalvefen.dev.conditionsmod.action.ActionExecutor;
import dalvefen.dev.conditionsmod.condition.Condition;
import dalvefen.dev.conditionsmod.condition.ConditionParser;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class ConditionEvent {
    private final String name;
    private final EventType type;
    private boolean enabled;
    private final String mainCommand;
    private final int repetitiveTime;
    private final List<Condition> conditions;
    private final Map<String, List<String>> actions;
    private final List<String> callEvents;
    private final List<CommandArgument> arguments;

    public ConditionEvent(String name, EventType type, boolean enabled, String mainCommand,
                          int repetitiveTime, List<Condition> conditions,
                          Map<String, List<String>> actions, List<CommandArgument> arguments) {
        // Events built through this constructor have no call events.
        this(name, type, enabled, mainCommand, repetitiveTime, conditions, actions, List.of(), arguments);
    }

    public ConditionEvent(String name, EventType type, boolean enabled, String mainCommand,
                          int repetitiveTime, List<Condition> conditions,
                          Map<String, List<String>> actions, List<String> callEvents,
                          List<CommandArgument> arguments) {
        this.name = name;
        this.type = type;
        this.enabled = enabled;
        this.mainCommand = mainCommand;
        this.repetitiveTime = repetitiveTime;
        this.conditions = conditions;
        this.actions = actions;
        // List.copyOf stores an unmodifiable copy and throws on a null list or a null element; the
        // other collections are kept exactly as passed in.
        this.callEvents = List.copyOf(callEvents);
        this.arguments = arguments;
    }

    public static ConditionEvent fromJson(JsonObject json) {
        String name = json.has("name") ? json.get("name").getAsString() : "unnamed";
        EventType type = EventType.fromString(json.has("type") ? json.get("type").getAsString() : null);

        // The type is resolved before anything else so that subclass objects read their own
        // fields. A CAMERA object without mode, target or position keys falls through and is
        // parsed here as a plain event.
        if (type == EventType.HUD_DISPLAY)
            return HudDisplayEvent.fromJson(json);
        if (type == EventType.CUSTOM)
            return CustomConditionEvent.fromJson(json);
        if (type == EventType.CAMERA && CameraEvent.isStructured(json))
            return CameraEvent.fromJson(json);
        if (type == EventType.KEY)
            return KeyBlockEvent.fromJson(json);

        boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
        String mainCommand = json.has("main_command") ? json.get("main_command").getAsString() : null;
        // Defaults to 200 when absent, and getRepetitiveTime keeps the reported value from going
        // below 1.
        int repetitiveTime = json.has("repetitive_time") ? json.get("repetitive_time").getAsInt() : 200;

        List<Condition> conditions = new ArrayList<>();
        if (json.has("conditions") && json.get("conditions").isJsonArray())
            conditions = ConditionParser.parse(json.getAsJsonArray("conditions"));

        List<String> callEvents = parseCallEvents(json);

        Map<String, List<String>> actions = new LinkedHashMap<>();
        if (json.has("actions") && json.get("actions").isJsonObject()) {
            JsonObject actionsObj = json.getAsJsonObject("actions");
            // Every key becomes a named action list, in the JSON object's order. A key whose value
            // is not an array maps to an empty list, and getDefaultActions reads only the
            // "default" key.
            for (Map.Entry<String, JsonElement> entry : actionsObj.entrySet()) {
                List<String> list = new ArrayList<>();
                if (entry.getValue().isJsonArray())
                    for (JsonElement el : entry.getValue().getAsJsonArray())
                        list.add(el.getAsString());
                actions.put(entry.getKey(), list);
            }
        }

        List<CommandArgument> arguments = new ArrayList<>();
        if (json.has("arguments") && json.get("arguments").isJsonArray())
            for (JsonElement el : json.getAsJsonArray("arguments"))
                if (el.isJsonObject())
                    arguments.add(CommandArgument.fromJson(el.getAsJsonObject()));

        return new ConditionEvent(name, type, enabled, mainCommand,
            repetitiveTime, conditions, actions, callEvents, arguments);
    }

    protected static List<String> parseCallEvents(JsonObject json) {
        List<String> events = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // Keys match by prefix regardless of case, so "call_event", "Call_Events" and
            // "call_event_2" all contribute, in entry order, and duplicate names are kept.
            if (!entry.getKey().toLowerCase(Locale.ROOT).startsWith("call_event"))
                continue;

            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull())
                continue;

            if (value.isJsonArray()) {
                for (JsonElement element : value.getAsJsonArray()) {
                    // Non-primitive array elements are skipped, and numbers or booleans are taken
                    // as their text.
                    if (element.isJsonPrimitive()) {
                        String name = element.getAsString().trim();
                        if (!name.isEmpty()) events.add(name);
                    }
                }
                continue;
            }

            if (value.isJsonPrimitive()) {
                String raw = value.getAsString().trim();
                if (raw.isEmpty()) continue;
                // Separators are commas or semicolons with optional spaces around them. For
                // example, "a, b;c ,," yields a, b and c, because split drops the trailing empty
                // pieces and the isEmpty check drops any others.
                for (String split : raw.split("\\s*[;,]\\s*")) {
                    String name = split.trim();
                    if (!name.isEmpty()) events.add(name);
                }
            }
        }

        // The list is returned unmodifiable, so callers cannot add to the parsed names.
        return List.copyOf(events);
    }

    /**
     * Runs the "default" actions; the client feature events override this.
     */
    public void execute(VariableContext ctx) {
        ActionExecutor.execute(getDefaultActions(), ctx);
    }

    public String getName()            { return name; }
    public String getMainCommand()     { return mainCommand; }
    /**
     * For example, a stored 0 or -5 is reported as 1, while 200 is returned unchanged.
     */
    public int getRepetitiveTime()     { return Math.max(1, repetitiveTime); }
    public EventType getType()         { return type; }
    public boolean isEnabled()         { return enabled; }
    public void setEnabled(boolean e)  { this.enabled = e; }
    public List<Condition> getConditions()           { return conditions; }
    public Map<String, List<String>> getActions()    { return actions; }
    /**
     * Returns an empty list when there is no "default" key, so execute does nothing for such
     * events.
     */
    public List<String> getDefaultActions()          { return actions.getOrDefault("default", Collections.emptyList()); }
    public List<String> getCallEvents()              { return callEvents; }
    public List<CommandArgument> getArguments()      { return arguments; }
}
