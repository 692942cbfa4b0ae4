/*
 * Flags a player whose horizontal speed inside a berry bush goes over a limit, and owns the static
 * check array that NoSlowD also reads. For a position packet while the server is not lagging,
 * handle compares the horizontal delta with a base speed raised by the player's speed-effect
 * amplifier. Unexempted moves above it grow the buffer, a buffer beyond maxBuffer produces a
 * failure naming both numbers, and in-limit or exempt moves decay the buffer. The static
 * initializer must run before getChecks returns the array, which the first use of the class
 * guarantees.
 */
package me.frep.vulcan.spigot.check.impl.movement.noslow;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MoveUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "No Slow", type = 'E', complexType = "Berry Bush", description = "Moving too quickly in a berry bush.")
public class NoSlowE extends AbstractCheck {

    private static final String[] messages;

    // Decodes the message fragments: chunks prefixed by their length, each char xored with a rotating mask.
    static {
        final String[] strings = new String[2];
        // This four-element array is what getChecks hands to both NoSlowD and NoSlowE; its being
        // non-null is what sends handle down the main path.
        final AbstractCheck[] checks = new AbstractCheck[4];
        int index = 0;
        // Setting it here ties the array's lifetime to class loading, so any static call on
        // NoSlowE sees it already in place.
        setChecks(checks);
        final String encoded = "";
        final int encodedLength = "".length();
        // First chunk length; afterwards the char at the current offset supplies the next one.
        char chunkLength = '\b';
        int offset = -1;
        if (encodedLength > 0) do {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (63 ^ mask));
                position++;
            } while (position < chars.length);
            // Fills at most two fragments, the ones joined into the failure text.
            strings[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
            }
        } while (offset < encodedLength);
        messages = strings;
    }

    public NoSlowE(final PlayerData data) {
        super(data);
    }

    @Override
    public void handle(final Object[] objects) {
        final long key = (long)objects[0];
        final Packet packet = (Packet)objects[1];
        // Per-call keys passed on to the helpers below
        final long failKey = key ^ 0x1234FC25041CL;
        final long speedKey = key ^ 0x509DFE6BBC01L;
        final long berryBushKey = key ^ 0x3F159A231AFCL;
        final long packetKey = key ^ 0x4EFCE74DB57FL;
        final long bufferKey = key ^ 0x4D1F5C6AF0ADL;
        final long exemptKey = key ^ 0x4F3FC5820EF2L;
        // Reads the same static array NoSlowD uses.
        final AbstractCheck[] checks = getChecks();
        // Only position packets proceed when the array is present, and a lagging server stops the
        // check as well.
        boolean skip = packet.isPosition(new Object[]{packetKey});
        if (checks != null) {
            if (!skip) {
                return;
            }
            skip = ServerUtil.isLagging(new Object[0]);
        }
        if (skip) {
            return;
        }
        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        // Each speed amplifier level adds 0.0625 to the base speed computed with 0.13f: an
        // amplifier of 2 raises the limit by 0.125.
        final double limit = MoveUtil.getBaseSpeed(new Object[]{data, speedKey, 0.13f}) + data.getPotionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) * 0.0625f;
        // Only a move inside a berry bush can be invalid; elsewhere the buffer decays.
        boolean invalid = data.getPositionProcessor(new Object[0]).isInBerryBush(new Object[]{berryBushKey});
        // Unlike the honey check, this list excuses attack damage but not velocity, slime or
        // pistons.
        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.TELEPORT, ExemptType.ATTACK_DAMAGE, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.SOUL_SPEED, ExemptType.ELYTRA, ExemptType.RIPTIDE, ExemptType.HIGH_SPEED, ExemptType.DEPTH_STRIDER, ExemptType.BLOCK_BREAK, ExemptType.ATTRIBUTE_MODIFIER}, exemptKey});
        // A positive key is needed for the speed comparison: a bush move with deltaXZ 0.3 against
        // a limit of 0.2 stays invalid.
        if (key > 0L && checks != null && invalid) {
            invalid = deltaXZ > limit;
        }
        boolean flagged = invalid;
        if (key > 0L && checks != null) {
            if (!invalid) {
                decayBuffer(new Object[0]);
                return;
            }
            flagged = exempt;
        }
        if (checks != null) {
            // Exempt moves decay the buffer instead of counting.
            if (flagged) {
                decayBuffer(new Object[0]);
                return;
            }
            if (key < 0L) {
                this.fail(checks);
                return;
            }
            // The buffer must exceed maxBuffer before a failure is sent; below it the move only
            // adds to the count.
            if (!(this.increaseBuffer(new Object[]{bufferKey}) > maxBuffer)) {
                return;
            }
        } else if (!flagged) {
            return;
        }
        // Failure text joins the two fragments with deltaXZ and the limit.
        this.fail(new Object[]{failKey, messages[0] + deltaXZ + messages[1] + limit});
        if (key >= 0L && checks == null) {
            decayBuffer(new Object[0]);
        }
    }

    /**
     * Shared between NoSlowD and NoSlowE; a null here would switch both handle methods onto their
     * other branch.
     */
    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return NoSlowE.checks;
    }

    /**
     * Replaces the array for both checks at once, since NoSlowD reads it through getChecks.
     */
    public static void setChecks(final AbstractCheck[] checks) {
        NoSlowE.checks = checks;
    }

}
