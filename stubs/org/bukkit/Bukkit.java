package org.bukkit;

import java.util.logging.Logger;

/**
 * Stand-in for the Bukkit API's static access to the server (not the real API): hands on to the stand-in
 * {@link Server} that is running.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    static void setServer(final Server server) {
        Bukkit.server = server;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }

    public static double[] getTPS() {
        return server.getTPS();
    }
}
