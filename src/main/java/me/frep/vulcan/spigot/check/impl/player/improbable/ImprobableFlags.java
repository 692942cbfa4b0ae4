/*
 * Exposes two static flags that are shared by all Improbable checks. Switched starts true and
 * toggled false, and nothing here ever changes either one.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

/** The flow flags of the Improbable checks. */
public final class ImprobableFlags {

    private static boolean flowSwitched = true;
    private static boolean flowToggled;

    private ImprobableFlags() {
    }

    public static boolean isFlowSwitched() {
        return flowSwitched;
    }

    public static boolean isFlowToggled() {
        return flowToggled;
    }
}
