/* Stand-in for Bukkit's SimplePluginManager: the loaded plug-ins by name, turning them on and off,
 * and handing events to the @EventHandler methods of registered listeners by priority. A disabled
 * plug-in loses its listeners, tasks and services. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class SimplePluginManager implements PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final JavaPluginLoader loader;
    private final List<Consumer<Plugin>> disableHooks = new ArrayList<>();

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
        }
    }

    public SimplePluginManager(JavaPluginLoader loader) {
        this.loader = loader;
    }

    /**
     * Not part of Bukkit, which fills this map by loading plug-in jars.
     */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Runs when any plug-in is disabled, e.g. so ProtocolLib can drop its packet listeners. */
    public void onDisable(Consumer<Plugin> hook) {
        disableHooks.add(hook);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Throws IllegalStateException, where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled())
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        synchronized (handlers) {
            for (Method method : methods) {
                if (method.getAnnotation(EventHandler.class) == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0]) || method.isBridge())
                    continue;
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
            handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
        }
    }

    @Override
    public void callEvent(Event event) {
        List<Handler> snapshot;
        synchronized (handlers) {
            snapshot = new ArrayList<>(handlers);
        }
        for (Handler handler : snapshot) {
            // A handler gets any event that is an instance of its parameter type, so a handler for
            // a parent event also sees subclasses; Bukkit dispatches only through the handler list
            // of the event's own class.
            if (!handler.method.getParameterTypes()[0].isInstance(event) || !handler.plugin.isEnabled())
                continue;
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                // Prints to standard output, where Bukkit logs the failure at SEVERE through the
                // server's logger.
                System.out.println("[Server] Could not pass event " + event.getEventName() + " to " + handler.plugin.getName());
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled())
            return;
        System.out.println("[Server] Enabling " + plugin.getName());
        try {
            loader.enablePlugin((JavaPlugin) plugin);
        } catch (Throwable t) {
            System.out.println("[Server] Error occurred while enabling " + plugin.getName());
            t.printStackTrace(System.out);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled())
            return;
        System.out.println("[Server] Disabling " + plugin.getName());
        try {
            loader.disablePlugin((JavaPlugin) plugin);
        } catch (Throwable t) {
            System.out.println("[Server] Error occurred while disabling " + plugin.getName());
            t.printStackTrace(System.out);
        }
        synchronized (handlers) {
            handlers.removeIf(h -> h.plugin == plugin);
        }
        Bukkit.getScheduler().cancelTasks(plugin);
        Bukkit.getServicesManager().unregisterAll(plugin);
        for (Consumer<Plugin> hook : disableHooks)
            hook.accept(plugin);
    }
}
