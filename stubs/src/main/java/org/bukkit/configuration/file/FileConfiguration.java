/* Stand-in for Bukkit's FileConfiguration: a tree of nested maps read by dotted path, with optional
 * defaults that answer for missing keys. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration implements ConfigurationSection {
    protected Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    public void load(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) > 0)
            sb.append(buf, 0, n);
        loadFromString(sb.toString());
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map))
                return defaults == null ? null : defaults.get(path);
            node = ((Map<String, Object>) node).get(part);
        }
        if (node == null && defaults != null)
            return defaults.get(path);
        // A nested section comes back as a Map here, where Bukkit returns a ConfigurationSection.
        return node;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null)
            node.remove(parts[parts.length - 1]);
        else
            node.put(parts[parts.length - 1], value);
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(root, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> map, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(prefix + entry.getKey());
            if (deep && entry.getValue() instanceof Map)
                collect((Map<String, Object>) entry.getValue(), prefix + entry.getKey() + ".", true, keys);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object node = get(path);
        if (!(node instanceof Map))
            return null;
        // The section has no defaults, so a key found only in the defaults reads as missing
        // through it, whereas Bukkit sections fall back to the root's defaults.
        YamlConfiguration section = new YamlConfiguration();
        section.root = (Map<String, Object>) node;
        return section;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        // A section path gives def here; Bukkit returns the section's toString text.
        return value == null || value instanceof Map ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    @Override
    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    /** The list's scalar entries as strings; an empty list when the path holds no list. */
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
            for (Object o : list)
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                    result.add(o.toString());
        return result;
    }
}
