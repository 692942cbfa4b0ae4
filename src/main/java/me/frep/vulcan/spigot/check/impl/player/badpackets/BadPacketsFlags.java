/*
 * Exposes a static array that is never assigned here, so controlFlags() always returns null.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

/** The control flags of the Bad Packets checks: none are set. */
public final class BadPacketsFlags {

    private static int[] controlFlags;

    private BadPacketsFlags() {
    }

    public static int[] controlFlags() {
        return controlFlags;
    }
}
