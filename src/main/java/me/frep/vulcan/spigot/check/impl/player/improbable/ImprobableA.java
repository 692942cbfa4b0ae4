/*
 * Raises a combat alert when a player's combined combat violations pass a configured threshold,
 * with a 60000 ms wait between alerts on the usual path. Only attack use-entity packets get
 * through. The ImprobableFlags flag and the sign of the incoming key then choose what is compared
 * with the threshold. fail gets the alert, and lastTime is stamped afterwards.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import io.github.repooper.packetevents.packetwrappers.EntityUseAction;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInUseEntity;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'A', complexType = "Combat", description = "Too many combined combat violations.")
public class ImprobableA extends AbstractCheck {
    /**
     * Epoch milliseconds of the last alert. It starts at 0, so the first elapsed value is far
     * above 60000 and the first attack is not held back by the wait.
     */
    private long lastTime;

    public ImprobableA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] args) {
        long key = (Long) args[0];
        Packet packet = (Packet) args[1];

        long useEntityKey = key ^ 0x77A3293A4B55L;
        long failKey = key ^ 0x1234FC25041CL;

        boolean flowToggled = ImprobableFlags.isFlowToggled();

        if (packet.isUseEntity(new Object[]{useEntityKey})) {
            WrappedPacketInUseEntity wrapper = new WrappedPacketInUseEntity(packet.getRawPacket(new Object[0]));

            // Only attacks count; any other use-entity action returns before the timer or the
            // violations are touched.
            if (wrapper.getAction(new Object[]{key ^ 0x67E2AEADA688L}) != EntityUseAction.ATTACK)
                return;

            int combatViolations;
            long elapsed = System.currentTimeMillis() - lastTime;
            if (flowToggled) {
                // With the flag set, the comparison of the elapsed time stands in for the violations
                combatViolations = Long.compare(elapsed, 60000L);
            } else {
                // For example, with a positive key an attack 30000 ms after the last alert returns
                // here, while one 90000 ms after goes on to read the count.
                if (elapsed < 60000L && key > 0L)
                    return;
                combatViolations = playerData.getCombatViolations();
            }

            if (!flowToggled || key <= 0L) {
                // A non-positive key compares the flag itself against the threshold
                int compared = key > 0L ? combatViolations : (flowToggled ? 1 : 0);
                // Example: with 12 violations and a threshold of 10, 12 > 10, so fail runs with
                // the prefix followed by 12.
                if (compared <= Config.improbableCombatThreshold)
                    return;

                String alert = alertPrefix + combatViolations;

                fail(new Object[]{failKey, alert});
            }

            // This is reached only when the threshold passes or the block above is skipped; the
            // returns above leave lastTime unchanged.
            lastTime = System.currentTimeMillis();
        }
    }

    // The prefix of the alert, decoded when the class is loaded
    private static final String alertPrefix;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each char is XORed with a fixed value and one of seven values picked by index mod 7,
            // so the pattern repeats every seven chars.
            chars[index] ^= 0x35 ^ (index % 7 == 0 ? 0x30 :
                    index % 7 == 1 ? 0x58 :
                            index % 7 == 2 ? 0x15 :
                                    index % 7 == 3 ? 0x58 :
                                            index % 7 == 4 ? 0x7 :
                                                    index % 7 == 5 ? 0x7 :
                                                            0x7F);
        }

        alertPrefix = new String(chars).intern();
    }
}
