package org.bukkit.configuration.file;

import java.util.Map;

/** Stand-in for Bukkit's file configuration: values by dotted path, falling back on the defaults. */
public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(final Map<String, Object> values, final Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public Object get(final String path) {
        final Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public boolean getBoolean(final String path) {
        // A set value of the wrong type gives false or 0 here; Bukkit's getters then use the
        // default instead.
        return get(path) instanceof Boolean value && value;
    }

    public double getDouble(final String path) {
        return get(path) instanceof Number value ? value.doubleValue() : 0.0;
    }

    public int getInt(final String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    private static Object find(final Map<String, Object> map, final String path) {
        Object node = map;
        for (final String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) {
                return null;
            }
            node = section.get(key);
        }
        return node;
    }
}
