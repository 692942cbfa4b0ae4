/*
 * Flags clicking whose timing varies too little. Each qualifying swing adds the click processor's
 * delay to a deque, and once fifty delays are held their variance, divided by 1000, is compared
 * with 28.2. Low values raise the buffer and report a fail, with INFO_PREFIX and the variance,
 * once it passes maxBuffer; higher values lower it. The key in args[0] is XORed into a separate
 * key for each collaborator call, and its sign, with AutoClickerFlags, chooses the path through
 * handle.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Clicker", type = 'E', complexType = "Variance", description = "Too low variance.")
public class AutoClickerE extends AbstractCheck {

    /**
     * Delays in arrival order, emptied after each evaluation and when a delay above 5000 arrives,
     * so batches never overlap.
     */
    private final Deque<Long> clicks;
    private static final String INFO_PREFIX;

    static {
        // Decodes the prefix of the fail info
        final char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            final int mask;
            // The mask repeats every seven characters, and XOR makes the transform undo itself
            // when applied twice.
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (98 ^ mask));
            index++;
        } while (index < chars.length);
        INFO_PREFIX = new String(chars).intern();
    }

    public AutoClickerE(final PlayerData playerData) {
        super(playerData);
        this.clicks = Lists.newLinkedList();
    }

    @Override
    public void handle(Object[] args) {
        final long key = (Long) args[0];
        final Packet packet = (Packet) args[1];
        final long varianceKey = key ^ 0x3ae49b90012dL;
        final long failKey = key ^ 0x1234fc25041cL;
        final long swingKey = key ^ 0x636a64b22e5eL;
        final long bufferKey = key ^ 0x4d1f5c6af0adL;
        final long exemptKey = key ^ 0x4f3fc5820ef2L;
        final boolean flowSwitched = AutoClickerFlags.isFlowSwitched();
        final boolean swing = packet.isSwing(new Object[]{swingKey});
        // With the flag set, only swings not exempt under AUTOCLICKER go on; without it, only
        // non-swing packets do.
        if (flowSwitched) {
            if (!swing || this.isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, exemptKey})) {
                return;
            }
        } else if (swing) {
            return;
        }
        final long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);
        // Sign of the delay against the 5000 ms limit
        final int delaySign = delay < 5000L ? -1 : delay == 5000L ? 0 : 1;
        // A positive key needs the flag. A delay above 5000 discards the whole batch, and
        // evaluation waits until exactly fifty delays are held.
        if (key > 0L) {
            if (!flowSwitched) {
                return;
            }
            if (delaySign > 0) {
                this.clicks.clear();
                return;
            }
            this.clicks.add(delay);
            if (this.clicks.size() != 50) {
                return;
            }
        } else if (delaySign != (flowSwitched ? 1 : 0)) {
            return;
        }
        // Example: a raw variance of 25000 becomes 25.0, which is below 28.2, so the buffer rises.
        final double variance = MathUtil.getVariance(new Object[]{varianceKey, this.clicks}) / 1000.0;
        if (key > 0L && flowSwitched) {
            if (variance < 28.2) {
                if (this.increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    this.fail(new Object[]{failKey, INFO_PREFIX + variance});
                }
            } else {
                this.decreaseBuffer(new Object[0]);
            }
        } else if (key >= 0L) {
            if (!(variance <= 28.2)) {
                this.fail(new Object[]{failKey, INFO_PREFIX + variance});
                if (!flowSwitched) {
                    this.decreaseBuffer(new Object[0]);
                }
            }
        } else if (variance == 28.2) {
            this.decreaseBuffer(new Object[0]);
        }
        // Clearing here makes the next fifty-sample window start empty.
        this.clicks.clear();
    }

}
