package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'B', complexType = "Movement", experimental = false, description = "Too many combined movement violations.")
public class ImprobableB extends AbstractCheck {
    private long lastTime;

    public ImprobableB(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] array) {

        // Getting arguments from the array
        final long key = (long) array[0];
        final Packet packet = (Packet) array[1];

        // Per-call keys passed on to the helpers below
        final long failKey = key ^ 0x1234FC25041CL;
        final long packetKey = key ^ 0x4EFCE74DB57FL;

        final boolean flowToggled = ImprobableFlags.isFlowToggled();

        // With the flag set, the packet check result stands in for the violations
        int violations = packet.isFlying(new Object[]{packetKey}) ? 1 : 0;
        if (!flowToggled) {
            if (violations == 0)
                return;
            violations = playerData.getMovementViolations();
        }

        // Calculating the time elapsed since the last alert
        final long elapsed = (System.currentTimeMillis() - lastTime);

        int compared = Long.compare(elapsed, 60000L);
        int threshold = flowToggled ? 1 : 0;
        if (key > 0L) {
            if (!flowToggled) {
                if (compared < 0)
                    return;
                compared = violations;
            }
            threshold = Config.improbableMovementThreshold;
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
            chars[index] ^= 0x15 ^ (index % 7 == 0 ? 0x2F :
                    index % 7 == 1 ? 0xA :
                            index % 7 == 2 ? 0x26 :
                                    index % 7 == 3 ? 0x68 :
                                            index % 7 == 4 ? 0x41 :
                                                    index % 7 == 5 ? 0x70 :
                                                            0x57);
        }

        alertPrefix = new String(chars).intern();
    }
}
