package dalvefen.dev.conditionsmod.event;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import dalvefen.dev.conditionsmod.condition.Condition;

/**
 * Event run by CustomEventDispatcher when an object whose class is named in "event" (simple or
 * full name) is fired.
 */
public class CustomConditionEvent extends ConditionEvent {
    private final String eventName;

    public CustomConditionEvent(String name, boolean enabled, String eventName, List<Condition> conditions,
                                Map<String, List<String>> actions, List<String> callEvents) {
        super(name, EventType.CUSTOM, enabled, null, 0, conditions, actions, callEvents, Collections.emptyList());
        this.eventName = eventName;
    }

    public static CustomConditionEvent fromJson(JsonObject json) {
        // The shared fields are read as a plain event; without "type" fromJson does not send it
        // back here.
        JsonObject plain = json.deepCopy();
        plain.remove("type");
        ConditionEvent base = ConditionEvent.fromJson(plain);
        String eventName = json.has("event") ? json.get("event").getAsString().trim() : "";
        return new CustomConditionEvent(base.getName(), base.isEnabled(), eventName,
                base.getConditions(), base.getActions(), base.getCallEvents());
    }

    public String getEventName() { return eventName; }
}
