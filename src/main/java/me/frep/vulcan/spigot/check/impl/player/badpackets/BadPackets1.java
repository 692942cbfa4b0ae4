/*
 * Flags a player who sends Start Dig packets less than 3 ms apart. handle takes a Long key and a
 * Packet from args, XORs the key with fixed constants to get one sub-key per helper call, and
 * ignores everything but START_DESTROY_BLOCK digs. The gap since lastDigTime raises or drains the
 * inherited buffer, and fail reports that gap once increaseBuffer returns more than maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.PlayerDigType;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInBlockDig;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = '1', complexType = "Nuker", description = "Sent too many Start Dig packets.")
public class BadPackets1 extends AbstractCheck {


    /**
     * Wall-clock millis of the previous start dig; it starts at 0, so the first gap is the whole
     * current time and counts as slow.
     */
    private long lastDigTime;
    private static final String INFO_PREFIX;

    static {
        // Each char is XORed with 25 ^ a mask picked by index % 7; the length guard keeps the
        // do-while from indexing an empty array.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (25 ^ mask));
            index++;
        } while (index < chars.length);
        INFO_PREFIX = new String(chars).intern();
    }

    public BadPackets1(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] args) {
        // A wrong type at either position makes these casts throw.
        long key = (Long) args[0];
        Packet packet = (Packet) args[1];
        long blockDigKey = key ^ 0x3764300a514cL;
        long failKey = key ^ 0x1234fc25041cL;
        long bufferKey = key ^ 0x4d1f5c6af0adL;
        long digTypeKey = key ^ 0x57a1eb8d502fL;
        long exemptKey = key ^ 0x4f3fc5820ef2L;
        int[] flags = BadPacketsFlags.controlFlags();
        if (packet.isBlockDig(new Object[]{blockDigKey})) {
            WrappedPacketInBlockDig dig = new WrappedPacketInBlockDig(packet.getRawPacket(new Object[0]));
            if (dig.getDigType(new Object[]{digTypeKey}) != PlayerDigType.START_DESTROY_BLOCK) {
                return;
            }
            // Example: a previous dig at 998 ms and this one at 1000 ms give diff 2, under the 3
            // ms limit.
            long diff = System.currentTimeMillis() - lastDigTime;
            // The exemption is only read on the positive-key branch below.
            boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FAST, ExemptType.SWIMMING, ExemptType.LIQUID, ExemptType.KELP}, exemptKey});

            if (flags != null) {
                // with control flags set, only the raw interval is compared
                if (diff > 3L) {
                    fail(new Object[]{failKey, INFO_PREFIX + diff});
                    decreaseBuffer(new Object[0]);
                }
            } else if (key <= 0L) {
                // a non-positive key takes the mirrored path
                if (diff < 3L) {
                    decreaseBuffer(new Object[0]);
                } else if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{failKey, INFO_PREFIX + diff});
                }
            } else if (diff < 3L && !exempt) {
                if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{failKey, INFO_PREFIX + diff});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
            // Stored after the checks so the next start dig measures from this one, whichever
            // branch ran.
            lastDigTime = System.currentTimeMillis();
        }
    }

}
