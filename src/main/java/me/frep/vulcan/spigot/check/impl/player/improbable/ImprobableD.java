/*
 * Raises an autoclicker alert when combined autoclicker violations pass a configured threshold, at
 * most once per 60000 ms on the usual path. With the ImprobableFlags switch set, only
 * arm-animation packets from players not exempt from autoclicker checks reach the violation count.
 * The switch and the key's sign then choose whether the elapsed-time comparison or the count is
 * measured against the threshold. lastTime is stamped only after fail runs.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'D', complexType = "Auto Clicker", description = "Too many combined autoclicker violations.")
public class ImprobableD extends AbstractCheck {

    /**
     * Epoch milliseconds of the last alert, starting at 0 so the first swing is not held back by
     * the wait.
     */
    private long lastTime;

    public ImprobableD(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] array) {
        final long key = (long) array[0];
        final Packet packet = (Packet) array[1];
        final long failKey = key ^ 0x1234FC25041CL;
        final long swingKey = key ^ 0x636A64B22E5EL;
        final long exemptKey = key ^ 0x4F3FC5820EF2L;
        final boolean flowSwitched = ImprobableFlags.isFlowSwitched();
        // Without the flag, the packet check result stands in for the violations
        int total = packet.isArmAnimation(new Object[]{swingKey}) ? 1 : 0;
        if (flowSwitched) {
            if (total == 0)
                return;
            // total doubles as the exemption result here; an exempt player returns before the
            // violation count is read.
            total = isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, exemptKey}) ? 1 : 0;
            if (total != 0)
                return;
            total = playerData.getAutoClickerViolations();
        }
        final long elapsed = (System.currentTimeMillis() - lastTime);
        int compared = Long.compare(elapsed, 60000L);
        int threshold = flowSwitched ? 1 : 0;
        if (key > 0L) {
            if (flowSwitched) {
                // For example, a swing 30000 ms after the last alert gives a negative comparison
                // and returns. After 90000 ms the count replaces it, and 9 violations over a
                // threshold of 7 fire an alert.
                if (compared < 0)
                    return;
                compared = total;
            }
            threshold = Config.improbableAutoClickerThreshold;
        }
        if (compared > threshold) {
            final String alert = alertPrefix + total;
            fail(new Object[]{failKey, alert});
            lastTime = System.currentTimeMillis();
        }
    }

    private static final String alertPrefix;

    static {
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= 0x1E ^ (index % 7 == 0 ? 0x40 :
                    index % 7 == 1 ? 0x75 :
                            index % 7 == 2 ? 0x6 :
                                    index % 7 == 3 ? 0x4C :
                                            index % 7 == 4 ? 0x7B :
                                                    index % 7 == 5 ? 0x23 :
                                                            0x65);
        }

        alertPrefix = new String(chars).intern();
    }
}
