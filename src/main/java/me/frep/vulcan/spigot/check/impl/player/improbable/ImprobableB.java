package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

// Class declaration
@CheckInfo(name = "Improbable", type = 'B', complexType = "Movement", experimental = false, description = "Too many combined movement violations.")
public class ImprobableB extends AbstractCheck {
    private long lastTime;

    // Public constructor
    public ImprobableB(final PlayerData playerData) {
        super(playerData);
    }

    // Check method
    @Override
    public void handle(final Object[] array) {

        // Getting arguments from the array
        final long longValue = (long) array[0x0];
        final Packet data = (Packet) array[0x1];

        // Obfuscated constants
        final long msg = longValue ^ 0x1234FC25041CL;
        final long currentTimeMillis = longValue ^ 0x4EFCE74DB57FL;

        final boolean isFolia = ImprobableF.isFolia();

        // With the flag set, the packet check result stands in for the violations
        int violations = data.isFlying(new Object[]{currentTimeMillis}) ? 1 : 0;
        if (!isFolia) {
            if (violations == 0)
                return;
            violations = playerData.getMovementViolations();
        }

        // Calculating the time elapsed since the last alert
        final long elapsedState = (System.currentTimeMillis() - lastTime);

        int compared = Long.compare(elapsedState, 60000L);
        int threshold = isFolia ? 1 : 0;
        if (longValue > 0L) {
            if (!isFolia) {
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
            fail(new Object[]{msg, alert});

            // Update the time of the last alert
            lastTime = System.currentTimeMillis();
        }
    }

    // Constants and obfuscated strings
    private static final String alertPrefix;

    static {
        final char[] chars = "".toCharArray();
        for (int index = 0x0; index < chars.length; index++) {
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
