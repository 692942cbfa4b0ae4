/*
 * Flags a player who sends Stop Dig packets less than 3 ms apart. For each block dig of type
 * STOP_DESTROY_BLOCK, handle measures the time since lastStopTime, grows or drains the inherited
 * buffer from that gap, and calls fail with the gap once increaseBuffer returns more than
 * maxBuffer. Sub-keys for each helper are the caller's Long key XORed with fixed constants, and
 * lastStopTime is refreshed after every stop dig.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.PlayerDigType;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInBlockDig;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = '2', complexType = "Nuker", description = "Sent too many Stop Dig packets.")
public class BadPackets2 extends AbstractCheck {

    /**
     * Millis of the last stop dig; being 0 at first makes the first measured gap huge, so that
     * packet drains the buffer.
     */
    private long lastStopTime;
    private static final String INFO_PREFIX;

    static {
        // Builds INFO_PREFIX by XORing each char with 106 ^ a mask chosen by index % 7; empty
        // input skips the loop.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ mask));
            index++;
        } while (index < chars.length);
        INFO_PREFIX = new String(chars).intern();
    }

    public BadPackets2(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] args) {
        // args[0] must be a Long and args[1] a Packet.
        long key = (Long) args[0];
        Packet packet = (Packet) args[1];
        long blockDigKey = key ^ 0x3764300a514cL;
        long failKey = key ^ 0x1234fc25041cL;
        long bufferKey = key ^ 0x4d1f5c6af0adL;
        long digTypeKey = key ^ 0x57a1eb8d502fL;
        long exemptKey = key ^ 0x4f3fc5820ef2L;
        int[] flags = BadPacketsFlags.controlFlags();
        if (packet.isBlockDig(new Object[]{blockDigKey})) {
            WrappedPacketInBlockDig wrapBlockDig = new WrappedPacketInBlockDig(packet.getRawPacket(new Object[0]));
            // Start digs and other dig types leave lastStopTime untouched.
            if (wrapBlockDig.getDigType(new Object[]{digTypeKey}) != PlayerDigType.STOP_DESTROY_BLOCK) {
                return;
            }
            long diffFromLastStopDig = System.currentTimeMillis() - lastStopTime;
            // Only ExemptType.FAST is consulted here, and only on the positive-key branch.
            boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FAST}, exemptKey});

            if (flags != null) {
                // with control flags set, only the raw interval is compared
                if (diffFromLastStopDig > 3L) {
                    fail(new Object[]{failKey, INFO_PREFIX + diffFromLastStopDig});
                    decreaseBuffer(new Object[0]);
                }
            } else if (key < 0L) {
                // a negative key takes the mirrored path
                if (diffFromLastStopDig < 3L) {
                    decreaseBuffer(new Object[0]);
                } else if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{failKey, INFO_PREFIX + diffFromLastStopDig});
                }
            } else if (diffFromLastStopDig < 3L && !exempt) {
                if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{failKey, INFO_PREFIX + diffFromLastStopDig});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            // Updated after the comparison so each gap spans two consecutive stop digs.
            this.lastStopTime = System.currentTimeMillis();
        }
    }

}
