/*
 * Raises a player-category alert when combined player violations pass a configured threshold, at
 * most once per 60000 ms on the usual path. When the flag is clear, only flying packets reach the
 * violation count. The flag and the key's sign then pick whether the elapsed-time comparison or
 * the count is measured against the threshold. lastTime is stamped only when fail runs.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'C', complexType = "Player", description = "Too many combined player violations.")
public class ImprobableC extends AbstractCheck {

    /**
     * Epoch milliseconds of the last alert; it is 0 at start, so the first check passes the wait.
     */
    private long lastTime;

    public ImprobableC(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] args) {
        final long key = (long) args[0];
        final Packet packet = (Packet) args[1];
        final long failKey = key ^ 0x1234FC25041CL;
        final long packetKey = key ^ 0x4EFCE74DB57FL;
        final boolean flowToggled = ImprobableFlags.isFlowToggled();
        // With the flag set, the packet check result stands in for the violations
        int total = packet.isFlying(new Object[]{packetKey}) ? 1 : 0;
        if (!flowToggled) {
            if (total == 0)
                return;
            total = playerData.getPlayerViolations();
        }
        final long elapsed = (System.currentTimeMillis() - lastTime);
        int compared = Long.compare(elapsed, 60000L);
        int threshold = flowToggled ? 1 : 0;
        // A zero key takes this branch too, so only negative keys keep the 0 or 1 threshold set
        // above.
        if (key >= 0L) {
            if (!flowToggled) {
                if (compared < 0)
                    return;
                // Example: with the flag clear, 90000 ms since the last alert and 8 violations
                // give compared 8. With a threshold of 6, 8 > 6 and fail runs.
                compared = total;
            }
            threshold = Config.improbablePlayerThreshold;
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
            chars[index] ^= 0x4B ^ (index % 7 == 0 ? 0x6E :
                    index % 7 == 1 ? 0xB :
                            index % 7 == 2 ? 0xC :
                                    index % 7 == 3 ? 0x21 :
                                            index % 7 == 4 ? 0x3A :
                                                    index % 7 == 5 ? 0x27 :
                                                            0x1E);
        }

        alertPrefix = new String(chars).intern();
    }
}
