/*
 * Exposes two static flags that are shared by all Auto Clicker checks. Switched starts true and
 * toggled false, and nothing here ever changes either one.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

/** The flow flags of the Auto Clicker checks. */
public final class AutoClickerFlags {

    private static boolean flowSwitched = true;
    private static boolean flowToggled;

    private AutoClickerFlags() {
    }

    public static boolean isFlowSwitched() {
        return flowSwitched;
    }

    public static boolean isFlowToggled() {
        return flowToggled;
    }
}
