/*
 * Copies selected settings into static fields on each enable, and keeps the configuration so
 * getMaxBuffer can read per-check keys on demand.
 */
package me.frep.vulcan.spigot;

import java.util.Locale;

import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.configuration.file.FileConfiguration;

/** The settings of config.yml, loaded when the plug-in is enabled. */
public final class Config {

    public static boolean speedCLeniency;
    public static double speedCMinimumDifference;
    public static int improbableCombatThreshold;
    public static int improbableMovementThreshold;
    public static int improbablePlayerThreshold;
    public static int improbableAutoClickerThreshold;
    public static int improbableTotalThreshold;
    private static FileConfiguration config;

    private Config() {
    }

    /**
     * Must run before getMaxBuffer, which reads the stored configuration. A missing key reads as
     * false or 0 unless the configuration supplies a default.
     */
    public static void load(final FileConfiguration config) {
        Config.config = config;
        speedCLeniency = config.getBoolean("checks.speed.c.leniency");
        speedCMinimumDifference = config.getDouble("checks.speed.c.minimum-difference");
        improbableCombatThreshold = config.getInt("checks.improbable.a.threshold");
        improbableMovementThreshold = config.getInt("checks.improbable.b.threshold");
        improbablePlayerThreshold = config.getInt("checks.improbable.c.threshold");
        improbableAutoClickerThreshold = config.getInt("checks.improbable.d.threshold");
        improbableTotalThreshold = config.getInt("checks.improbable.e.threshold");
    }

    /** The check's max-buffer, under checks.&lt;name&gt;.&lt;type&gt;, e.g. checks.auto-clicker.e. */
    public static double getMaxBuffer(final CheckInfo info) {
        // Builds the path from the check's name and type: name "Auto Clicker" with type 'E' is
        // lowercased and hyphenated to checks.auto-clicker.e.max-buffer.
        return config.getDouble("checks." + info.name().toLowerCase(Locale.ROOT).replace(' ', '-') + "."
                + Character.toLowerCase(info.type()) + ".max-buffer");
    }
}
