/*
 * Passes posted events to the listeners whose event class matches. Listeners are kept in a
 * copy-on-write list, so a listener may register or unregister listeners while an event is posted.
 */
package de.ixlevia.fancymenu.util.event.acara;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventHandler {

    public static final EventHandler INSTANCE = new EventHandler();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private EventHandler() {
    }

    /** Registers every {@link EventListener} method of the object. */
    public void registerListenersOf(@NotNull Object owner) {
        for (Method method : owner.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventListener.class) || (method.getParameterCount() != 1)) continue;
            // Listener classes need not be public.
            method.setAccessible(true);
            this.listeners.add(new Listener(owner, method.getParameterTypes()[0], event -> invoke(method, owner, event)));
        }
    }

    public void unregisterListenersOf(@NotNull Object owner) {
        this.listeners.removeIf(listener -> listener.owner == owner);
    }

    public <E> void registerListener(@NotNull Consumer<E> listener, @NotNull Class<E> eventType) {
        this.listeners.add(new Listener(null, eventType, event -> listener.accept(eventType.cast(event))));
    }

    public void postEvent(@NotNull Object event) {
        for (Listener listener : this.listeners) {
            if (listener.eventType.isInstance(event)) listener.action.accept(event);
        }
    }

    private static void invoke(@NotNull Method method, @NotNull Object owner, @NotNull Object event) {
        try {
            method.invoke(owner, event);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException runtime) throw runtime;
            throw new IllegalStateException(ex.getCause());
        }
    }

    private record Listener(@Nullable Object owner, @NotNull Class<?> eventType, @NotNull Consumer<Object> action) {
    }

}
