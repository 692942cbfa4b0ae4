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
    private long lastTime;

    // Public constructor
    public ImprobableA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] args) {
        long longValue = (Long) args[0x0];
        Packet data = (Packet) args[0x1];

        long currentTimeMillis = longValue ^ 0x77A3293A4B55L;
        long msg = longValue ^ 0x1234FC25041CL;

        boolean isFolia = ImprobableF.isFolia();

        if (data.isUseEntity(new Object[]{currentTimeMillis})) {
            WrappedPacketInUseEntity wrapper = new WrappedPacketInUseEntity(data.getRawPacket(new Object[0]));

            if (wrapper.getAction(new Object[]{longValue ^ 0x67E2AEADA688L}) != EntityUseAction.ATTACK)
                return;

            int combatViolations;
            long elapsed = System.currentTimeMillis() - lastTime;
            if (isFolia) {
                // With the flag set, the comparison of the elapsed time stands in for the violations
                combatViolations = Long.compare(elapsed, 60000L);
            } else {
                if (elapsed < 60000L && longValue > 0L)
                    return;
                combatViolations = playerData.getCombatViolations();
            }

            if (!isFolia || longValue <= 0L) {
                // A non-positive key compares the flag itself against the threshold
                int compared = longValue > 0L ? combatViolations : (isFolia ? 1 : 0);
                if (compared <= Config.improbableCombatThreshold)
                    return;

                String alert = alertPrefix + combatViolations;

                fail(new Object[]{msg, alert});
            }

            lastTime = System.currentTimeMillis();
        }
    }

    // Constants and obfuscated strings
    private static final String alertPrefix;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0x0; index < chars.length; index++) {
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
