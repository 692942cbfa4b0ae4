/*
 * Flags clicking that repeats too few delay values. Qualifying swings add the click processor's
 * delay to a deque, and a full batch of fifty is scored with MathUtil.getDistinct. A score of 13
 * or more lowers the buffer; a lower score raises it and reports a fail, with INFO_PREFIX and the
 * score, once it passes maxBuffer. The key in args[0] is XORed into per-call keys, and its sign,
 * with AutoClickerFlags, chooses the path through handle.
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

@CheckInfo(name = "Auto Clicker", type = 'F', complexType = "Distinct", description = "Not enough distinct values.")
public class AutoClickerF extends AbstractCheck {

    /**
     * Delays in arrival order, cleared after each evaluation and when a delay above 5000 arrives.
     */
    private final Deque<Long> clicks;
    private static final String INFO_PREFIX;

    static {
        // Decodes the prefix of the fail info
        final char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (52 ^ mask));
            index++;
        } while (index < chars.length);
        INFO_PREFIX = new String(chars).intern();
    }

    public AutoClickerF(final PlayerData playerData) {
        super(playerData);
        this.clicks = Lists.newLinkedList();
    }

    @Override
    public void handle(Object[] args) {
        final long key = (Long) args[0];
        final Packet packet = (Packet) args[1];
        final long failKey = key ^ 0x1234fc25041cL;
        final long swingKey = key ^ 0x636a64b22e5eL;
        final long bufferKey = key ^ 0x4d1f5c6af0adL;
        final long exemptKey = key ^ 0x4f3fc5820ef2L;
        final boolean flowToggled = AutoClickerFlags.isFlowToggled();
        final boolean swing = packet.isSwing(new Object[]{swingKey});
        // With the flag set, only non-swing packets continue; without it, only swings not exempt
        // under AUTOCLICKER do.
        if (flowToggled) {
            if (swing) {
                return;
            }
        } else if (!swing || this.isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, exemptKey})) {
            return;
        }
        final long delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);
        // Sign of the delay against the 5000 ms limit
        final int delaySign = delay < 5000L ? -1 : delay == 5000L ? 0 : 1;
        final int distinct;
        // Sampling path: a delay above 5000 drops the batch, and the required size is 50 for a
        // positive key and 0 for key zero.
        if (key >= 0L && !flowToggled) {
            if (delaySign > 0) {
                this.clicks.clear();
                return;
            }
            this.clicks.add(delay);
            if (this.clicks.size() != (key > 0L ? 50 : 0)) {
                return;
            }
            distinct = MathUtil.getDistinct(new Object[]{this.clicks});
        } else if (key > 0L) {
            distinct = delaySign;
        } else {
            // Otherwise the delay must be above 5000 with the flag set, or exactly 5000 without
            // it, before the samples already held are scored.
            if (delaySign != (flowToggled ? 1 : 0)) {
                return;
            }
            distinct = MathUtil.getDistinct(new Object[]{this.clicks});
        }
        if (key >= 0L && !flowToggled) {
            // Example: fifty delays drawn from ten different values score 10, which is under 13,
            // so the buffer grows toward maxBuffer.
            if (distinct >= 13) {
                this.decreaseBuffer(new Object[0]);
            } else {
                final double buffer = this.increaseBuffer(new Object[]{bufferKey});
                if (key > 0L) {
                    if (buffer > maxBuffer) {
                        this.fail(new Object[]{failKey, INFO_PREFIX + distinct});
                    }
                } else if (buffer != maxBuffer) {
                    this.decreaseBuffer(new Object[0]);
                }
            }
        } else if (key > 0L) {
            if (distinct > 0) {
                this.fail(new Object[]{failKey, INFO_PREFIX + distinct});
                this.decreaseBuffer(new Object[0]);
            }
        } else if (distinct != 0) {
            this.decreaseBuffer(new Object[0]);
        }
        // Clearing here makes the next window start empty.
        this.clicks.clear();
    }
}
