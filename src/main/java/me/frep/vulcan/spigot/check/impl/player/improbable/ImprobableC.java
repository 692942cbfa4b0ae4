package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'C', complexType = "Player", description = "Too many combined player violations.")
public class ImprobableC extends AbstractCheck {

    private long lastTime;

    public ImprobableC(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] args) {
        final long time = (long) args[0x0];
        final Packet data = (Packet) args[0x1];
        final long currentTimeMillis = time ^ 0x1234FC25041CL;
        final long msg = time ^ 0x4EFCE74DB57FL;
        final boolean isFolia = ImprobableF.isFolia();
        // With the flag set, the packet check result stands in for the violations
        int total = data.isFlying(new Object[]{msg}) ? 1 : 0;
        if (!isFolia) {
            if (total == 0)
                return;
            total = playerData.getPlayerViolations();
        }
        final long delta = (System.currentTimeMillis() - lastTime);
        int compared = Long.compare(delta, 60000L);
        int threshold = isFolia ? 1 : 0;
        if (time >= 0L) {
            if (!isFolia) {
                if (compared < 0)
                    return;
                compared = total;
            }
            threshold = Config.improbablePlayerThreshold;
        }
        if (compared > threshold) {
            final String alert = alertPrefix + total;

            fail(new Object[]{currentTimeMillis, alert});
            lastTime = System.currentTimeMillis();
        }
    }

    private static final String alertPrefix;

    static {
        final char[] chars = "".toCharArray();
        for (int index = 0x0; index < chars.length; index++) {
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
