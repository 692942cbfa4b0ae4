package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's plug-in base class: the server it runs in and its config.yml, read from its data folder
 * over the defaults of the config.yml it ships.
 */
public abstract class JavaPlugin {

    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server that loads the plug-in. */
    public final void init(final Server server, final File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            final File file = new File(dataFolder, "config.yml");
            try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
                 InputStream values = file.isFile() ? new FileInputStream(file) : null) {
                config = new FileConfiguration(load(values), load(defaults));
            } catch (final IOException e) {
                // Bukkit logs an unreadable config and goes on with an empty one; this stub
                // throws.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    private static Map<String, Object> load(final InputStream in) {
        final Map<String, Object> map = in == null ? null : new Yaml().load(in);
        return map == null ? Map.of() : map;
    }
}
