package dalvefen.dev.conditionsmod.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * All loaded events by name, in load order.
 */
public final class EventRegistry {

    private static final Map<String, ConditionEvent> EVENTS = new LinkedHashMap<>();

    private EventRegistry() {
    }

    public static void clear() {
        EVENTS.clear();
    }

    /** A later event with the same name replaces the earlier one in its place. */
    public static void register(ConditionEvent event) {
        EVENTS.put(event.getName(), event);
    }

    public static List<ConditionEvent> getAllEvents() {
        return new ArrayList<>(EVENTS.values());
    }

    public static List<ConditionEvent> getEvents(EventType type) {
        return EVENTS.values().stream().filter(e -> e.getType() == type).toList();
    }

    public static Optional<ConditionEvent> getByName(String name) {
        return Optional.ofNullable(EVENTS.get(name));
    }

    /** False when no event has this name. */
    public static boolean setEnabled(String name, boolean enabled) {
        ConditionEvent event = EVENTS.get(name);
        if (event == null) return false;
        event.setEnabled(enabled);
        return true;
    }
}
