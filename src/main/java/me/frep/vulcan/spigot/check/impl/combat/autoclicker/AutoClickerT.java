package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

/** The flow flags of the Auto Clicker checks. */
public final class AutoClickerT {

    private static boolean flowSwitched = true;
    private static boolean flowToggled;

    private AutoClickerT() {
    }

    public static boolean isFlowSwitched() {
        return flowSwitched;
    }

    public static boolean isFlowToggled() {
        return flowToggled;
    }
}
