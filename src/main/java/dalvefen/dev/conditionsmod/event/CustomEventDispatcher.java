package dalvefen.dev.conditionsmod.event;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.svr.VariableChangeEvent;
import dalvefen.dev.conditionsmod.util.DebugManager;
import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * Runs the configured events for an object fired by the mod or through the API: a server variable
 * change runs the SERVER_VARIABLE_CHANGE events, and any object runs the CUSTOM events naming its
 * class. Each call shares one context among the events it runs.
 */
public final class CustomEventDispatcher {
    private CustomEventDispatcher() {
    }

    public static void fire(Object event, MinecraftServer server) {
        if (event instanceof VariableChangeEvent<?> change) {
            VariableContext ctx = VariableContext.builder().player(change.getPlayer()).server(server).build();
            ctx.putExtra("variable", change.getVariable().getName());
            ctx.putExtra("value_type", change.getVariable().getValueType().name());
            ctx.putExtra("old_value", text(change.getOldValue()));
            ctx.putExtra("new_value", text(change.getNewValue()));
            invokeEnabled(EventRegistry.getEvents(EventType.SERVER_VARIABLE_CHANGE), ctx);
        }

        Class<?> type = event.getClass();
        List<ConditionEvent> events = EventRegistry.getEvents(EventType.CUSTOM).stream()
                .filter(e -> e instanceof CustomConditionEvent custom
                        && (custom.getEventName().equals(type.getSimpleName()) || custom.getEventName().equals(type.getName())))
                .toList();
        if (events.isEmpty()) {
            return;
        }

        // Each public no-argument getter becomes an extra: getOldValue gives old_value.
        Map<String, String> extras = new HashMap<>();
        ServerPlayer player = null;
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!name.startsWith("get") || name.length() == 3 || method.getParameterCount() != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                Object value = method.invoke(event);
                if (name.equals("getPlayer") && value instanceof ServerPlayer p) {
                    player = p;
                }
                extras.put(name.substring(3).replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT), text(value));
            } catch (ReflectiveOperationException ignored) {
                // A getter that cannot be called or throws is left out.
            }
        }

        VariableContext ctx = VariableContext.builder().player(player).server(server).build();
        extras.forEach(ctx::putExtra);
        invokeEnabled(events, ctx);
    }

    private static void invokeEnabled(List<ConditionEvent> events, VariableContext ctx) {
        for (ConditionEvent event : events) {
            if (event.isEnabled()) {
                DebugManager.run(event, ctx, () -> EventInvoker.invoke(event, ctx));
            }
        }
    }

    /** Lists are joined with ", " as the svr placeholders show them; null gives "". */
    private static String text(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(String::valueOf).collect(Collectors.joining(", "));
        }
        return Objects.toString(value, "");
    }
}
