/* Stand-in for Bukkit's JavaPluginLoader: reads plugin.yml from a jar (or a classes folder), makes
 * the main class, sets up its data folder and its commands, and turns it on and off. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class JavaPluginLoader {
    private final Server server;
    private final File pluginsFolder;

    public JavaPluginLoader(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /** Loads the plug-in in a jar or in a folder that holds plugin.yml. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration description;
        // A missing plugin.yml gives a NullPointerException here, unlike Bukkit, which throws
        // InvalidDescriptionException.
        try (InputStream in = ((URLClassLoader) loader).findResource("plugin.yml").openStream()) {
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        String name = description.getString("name");
        plugin.init(server, name, new File(pluginsFolder, name), loader);
        ConfigurationSection commands = description.getConfigurationSection("commands");
        if (commands != null)
            for (String command : commands.getKeys(false))
                plugin.commands.put(command.toLowerCase(), new PluginCommand(command, plugin));
        return plugin;
    }

    /** A plug-in of the stand-in's own classes, with no jar. */
    public JavaPlugin loadPlugin(Class<? extends JavaPlugin> main, String name) throws Exception {
        JavaPlugin plugin = main.getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), main.getClassLoader());
        return plugin;
    }

    public Map<String, PluginCommand> getCommands(JavaPlugin plugin) {
        return plugin.commands;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}
