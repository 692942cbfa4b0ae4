/*
 * Answers version and lag questions through Bukkit. The version tests compare the minor number of
 * the Bukkit version string with a fixed bound, and the lag test compares the first TPS figure
 * with 18.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

public final class ServerUtil {

    // Below this many ticks per second the server lags
    private static final double LAGGING_TPS = 18.0;

    private ServerUtil() {
    }

    public static boolean hasOffhand(final Object[] args) {
        return getMinorVersion() >= 9;
    }

    public static boolean isHigherThan1_13(final Object[] args) {
        return getMinorVersion() >= 13;
    }

    public static boolean isHigherThan1_16(final Object[] args) {
        return getMinorVersion() >= 16;
    }

    public static boolean isHigherThan1_17(final Object[] args) {
        return getMinorVersion() >= 17;
    }

    public static boolean isLagging(final Object[] args) {
        // Only the first entry of the TPS array is read, so a figure such as 17.9 already counts
        // as lag.
        return Bukkit.getTPS()[0] < LAGGING_TPS;
    }

    // The 17 of 1.17.1-R0.1-SNAPSHOT
    private static int getMinorVersion() {
        // Splitting on dots and hyphens puts the minor number at index 1: "1.9-R0.1" gives 9,
        // which is enough for hasOffhand.
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }
}
