package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'D', complexType = "Auto Clicker", description = "Too many combined autoclicker violations.")
public class ImprobableD extends AbstractCheck {

    private long lastTime;

    public ImprobableD(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] array) {
        final long time = (long) array[0x0];
        final Packet data = (Packet) array[0x1];
        final long msg = time ^ 0x1234FC25041CL;
        final long triggered = time ^ 0x636A64B22E5EL;
        final long currentTimeMillis = time ^ 0x4F3FC5820EF2L;
        final boolean isFolia = ImprobableF.isFoliaServer();
        // Without the flag, the packet check result stands in for the violations
        int total = data.isArmAnimation(new Object[]{triggered}) ? 1 : 0;
        if (isFolia) {
            if (total == 0)
                return;
            total = isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, currentTimeMillis}) ? 1 : 0;
            if (total != 0)
                return;
            total = playerData.getAutoClickerViolations();
        }
        final long delta = (System.currentTimeMillis() - lastTime);
        int compared = Long.compare(delta, 60000L);
        int threshold = isFolia ? 1 : 0;
        if (time > 0L) {
            if (isFolia) {
                if (compared < 0)
                    return;
                compared = total;
            }
            threshold = Config.improbableAutoClickerThreshold;
        }
        if (compared > threshold) {
            final String alert = alertPrefix + total;
            fail(new Object[]{msg, alert});
            lastTime = System.currentTimeMillis();
        }
    }

    private static final String alertPrefix;

    static {
        final char[] chars = "".toCharArray();
        for (int index = 0x0; index < chars.length; index++) {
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
