package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'E', complexType = "Total", description = "Too many combined violations.")
public class ImprobableE extends AbstractCheck {
    private long lastTime;

    public ImprobableE(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] array) {

        // Getting arguments from the array
        final long key = (long) array[0];
        final Packet packet = (Packet) array[1];

        // Per-call keys passed on to the helpers below
        final long failKey = key ^ 0x1234FC25041CL;
        final long transactionKey = key ^ 0x15990FD42A2CL;

        final boolean flowSwitched = ImprobableFlags.isFlowSwitched();

        // Without the flag, the packet check result stands in for the violations
        int violations = packet.isTransaction(new Object[]{transactionKey}) ? 1 : 0;
        if (flowSwitched) {
            if (violations == 0)
                return;
            violations = playerData.getTotalViolations();
        }

        // Calculating the time elapsed since the last alert
        final long elapsed = (System.currentTimeMillis() - lastTime);

        int compared = Long.compare(elapsed, 60000L);
        int threshold = flowSwitched ? 1 : 0;
        if (key > 0L) {
            if (flowSwitched) {
                if (compared < 0)
                    return;
                compared = violations;
            }
            threshold = Config.improbableTotalThreshold;
        }

        if (compared > threshold) {
            // Create the alert message
            final String alert = alertPrefix + violations;

            // Send the alert message
            fail(new Object[]{failKey, alert});

            // Update the time of the last alert
            lastTime = System.currentTimeMillis();
        }
    }

    // The prefix of the alert, decoded when the class is loaded
    private static final String alertPrefix;

    static {
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= 0x13 ^ (index % 7 == 0 ? 0x2D :
                    index % 7 == 1 ? 0x1F :
                            index % 7 == 2 ? 0x7 :
                                    index % 7 == 3 ? 0x31 :
                                            index % 7 == 4 ? 0x28 :
                                                    index % 7 == 5 ? 0x66 :
                                                            0x37);
        }

        alertPrefix = new String(chars).intern();
    }
}
