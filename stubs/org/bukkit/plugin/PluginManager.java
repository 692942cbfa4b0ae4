package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plug-in manager: keeps the registered {@link EventHandler} methods and calls those that
 * take an event, by priority; what a handler throws is logged, as a server does, and the other handlers still run.
 */
public class PluginManager {

    private final Logger logger;
    private final List<RegisteredHandler> handlers = new ArrayList<>();

    public PluginManager(final Logger logger) {
        this.logger = logger;
    }

    /**
     * The plug-in argument is ignored, and getMethods finds only public methods; Bukkit also
     * registers non-public handler methods.
     */
    public void registerEvents(final Listener listener, final JavaPlugin plugin) {
        for (final Method method : listener.getClass().getMethods()) {
            final EventHandler annotation = method.getAnnotation(EventHandler.class);
            // The annotation's ignoreCancelled is never read, so every handler runs even for a
            // cancelled event, unlike Bukkit.
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new RegisteredHandler(listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(RegisteredHandler::priority));
    }

    public void callEvent(final Event event) {
        for (final RegisteredHandler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (final InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.listener().getClass().getName(), e.getCause());
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private record RegisteredHandler(Listener listener, Method method, EventPriority priority) {
    }
}
