/* Stand-in for Bukkit's YamlConfiguration, reading and writing YAML with snakeyaml. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return root.isEmpty() ? "" : new Yaml(options).dump(root);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadFromString(String contents) {
        Object loaded = new Yaml().load(contents);
        root = new LinkedHashMap<>();
        // A top level that is not a map leaves the configuration empty here, where Bukkit throws
        // InvalidConfigurationException.
        if (loaded instanceof Map)
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) loaded).entrySet())
                root.put(String.valueOf(entry.getKey()), entry.getValue());
    }

    /** An empty configuration when the file is missing or unreadable, as Bukkit does. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists())
                config.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            System.out.println("[Server] Cannot load " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | RuntimeException e) {
            System.out.println("[Server] Cannot load configuration: " + e);
        }
        return config;
    }
}
