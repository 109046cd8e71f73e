// Stand-in for Forge's EventBus: only the members this mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null for a lambda, whose parameter type is learnt from the casts it refuses. */
    private record Listener(Class<?> type, Consumer<Event> call, Set<Class<?>> misfits) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != isClass || method.getParameterCount() != 1) {
                continue;
            }
            method.setAccessible(true);
            Object instance = isClass ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> invoke(method, instance, event), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Forge reads a lambda's event type from its generic signature when it is added; this stub
        // finds it only as events are posted.
        listeners.add(new Listener(null, (Consumer<Event>) listener, ConcurrentHashMap.newKeySet()));
    }

    @Override
    public boolean post(Event event) {
        Class<?> eventType = event.getClass();
        // Listeners run in adding order even after cancellation; Forge sorts by priority and skips
        // cancelled events for listeners not set to receive them.
        for (Listener listener : listeners) {
            if (listener.type() != null) {
                if (listener.type().isInstance(event)) {
                    listener.call().accept(event);
                }
                continue;
            }
            if (listener.misfits().contains(eventType)) {
                continue;
            }
            try {
                listener.call().accept(event);
            } catch (ClassCastException e) {
                // Only the lambda's own cast of this event means "not my type"; anything else is a fault.
                if (e.getMessage() == null || !e.getMessage().startsWith("class " + eventType.getName() + " cannot be cast")) {
                    throw e;
                }
                listener.misfits().add(eventType);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
