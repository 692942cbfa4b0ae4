package me.frep.vulcan.spigot.check.impl.player.improbable;

/** The flow flags of the Improbable checks. */
public final class ImprobableF {

    private static boolean folia;
    private static boolean foliaServer = true;

    private ImprobableF() {
    }

    public static boolean isFolia() {
        return folia;
    }

    public static boolean isFoliaServer() {
        return foliaServer;
    }
}
