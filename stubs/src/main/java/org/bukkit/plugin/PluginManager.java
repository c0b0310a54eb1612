/* Stand-in for Bukkit's PluginManager: plug-in lookup, enabling and event dispatch. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    boolean isPluginEnabled(String name);

    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}
