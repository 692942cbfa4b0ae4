package me.frep.vulcan.spigot.check.impl.movement.speed;

import java.util.HashSet;
import java.util.Set;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Speed", type = 'C', complexType = "Air", description = "Moving too quickly in the air.")
public class SpeedC extends AbstractCheck {
    private static final String[] lookupStrings;

    public SpeedC(final PlayerData data) {
        super(data);
    }

    @Override
    public void handle(final Object[] array) {
        final long key = (long) array[0];
        final Packet packet = (Packet) array[1];
        final long speedKey = key ^ 0x8AA1330D5DBL;
        final long failKey = key ^ 0x1234FC25041CL;
        final long packetKey = key ^ 0x4EFCE74DB57FL;
        final long bufferKey = key ^ 0x4D1F5C6AF0ADL;
        final long exemptKey = key ^ 0x4F3FC5820EF2L;
        if (!packet.isPosition(new Object[]{packetKey})) {
            return;
        }
        if (shouldSkip(new Object[0])) {
            return;
        }
        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        final boolean nearIce = data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 40;
        final boolean nearHead = data.getPositionProcessor(new Object[0]).getSinceBlockNearHeadTicks(new Object[0]) < 30;
        final boolean nearTrapdoor = data.getPositionProcessor(new Object[0]).getSinceTrapdoorTicks(new Object[0]) < 30;
        final boolean nearBubbleColumn = data.getPositionProcessor(new Object[0]).getSinceBubbleColumnTicks(new Object[0]) < 30;
        double limit = PlayerUtil.getBaseSpeed(new Object[]{data, speedKey});
        final Set<String> set = new HashSet<>();
        if (nearHead) {
            limit += 0.1;
            set.add(lookupStrings[1]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.CANCELLED_PLACE}, exemptKey})) {
            limit += 0.1;
            set.add(lookupStrings[6]);
        }
        if (data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 15) {
            limit += 0.6;
            set.add(lookupStrings[5]);
        }
        if (airTicks == 2
                && data.getPositionProcessor(new Object[0]).getSinceBlockNearHeadTicks(new Object[0]) < 50
                && deltaY == -0.07840000152587834) {
            limit += 0.165;
            set.add(lookupStrings[10]);
        }
        if (nearIce) {
            limit += 0.25;
            set.add(lookupStrings[9]);
        }
        if (nearHead && nearIce) {
            limit += 0.3;
            set.add(lookupStrings[27]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.STAIRS}, exemptKey})) {
            limit += 0.05;
            set.add(lookupStrings[21]);
        }
        if (nearTrapdoor) {
            limit += 0.1;
            set.add(lookupStrings[15]);
        }
        if (ServerUtil.isHigherThan1_13(new Object[0]) && nearBubbleColumn) {
            limit += 0.3;
            set.add(lookupStrings[26]);
        }
        final int velocityTicks = data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]);
        final double velocityXZ = data.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]);
        // The velocity allowance shrinks as more ticks pass since the velocity was taken
        switch (velocityTicks) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                limit += velocityXZ + 0.05;
                set.add(lookupStrings[13] + velocityTicks);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                limit += velocityXZ * 0.75;
                set.add(lookupStrings[16] + velocityTicks);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                limit += velocityXZ * 0.6;
                set.add(lookupStrings[16] + velocityTicks);
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                limit += velocityXZ * 0.5;
                set.add(lookupStrings[16] + velocityTicks);
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                limit += velocityXZ * 0.35;
                set.add(lookupStrings[16] + velocityTicks);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                limit += velocityXZ * 0.25;
                set.add(lookupStrings[16] + velocityTicks);
                break;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                limit += velocityXZ * 0.1;
                set.add(lookupStrings[16] + velocityTicks);
                break;
            default:
                break;
        }
        if (ServerUtil.isHigherThan1_16(new Object[0])
                && data.getPositionProcessor(new Object[0]).getSinceSoulSpeedTicks(new Object[0]) < 20) {
            limit += 0.125;
            set.add(lookupStrings[14]);
        }
        if (getTicks(new Object[0]) - data.getActionProcessor(new Object[0]).getLastBlockPlaceTick(new Object[0]) < 40) {
            limit += 0.2;
            set.add(lookupStrings[11]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.FARMLAND}, exemptKey})) {
            limit += 0.025;
            set.add(lookupStrings[24]);
        }
        if (data.getActionProcessor(new Object[0]).hasSpeedModifier(new Object[0])) {
            set.add(lookupStrings[23] + data.getActionProcessor(new Object[0]).getSpeedModifier(new Object[0]));
        }
        if (ServerUtil.isHigherThan1_17(new Object[0]) && Config.speedCLeniency
                && data.getPositionProcessor(new Object[0]).getSincePowderSnowTicks(new Object[0]) < 20) {
            set.add(lookupStrings[2]);
            limit += 0.1;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.PISTON}, exemptKey})) {
            set.add(lookupStrings[3]);
            limit += 0.325;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.BUKKIT_VELOCITY}, exemptKey})) {
            limit += velocityXZ * 2.0;
            set.add(lookupStrings[25]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.SPEED_RAN_OUT}, exemptKey})) {
            set.add(lookupStrings[18]);
            limit += 1.0;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.SNOW}, exemptKey})) {
            limit += 0.05;
            set.add(lookupStrings[20]);
        }
        if (data.getActionProcessor(new Object[0]).getSinceExplosionTicks(new Object[0]) < 30) {
            limit += 0.75;
            set.add(lookupStrings[19]);
        }
        if (data.getActionProcessor(new Object[0]).getSinceDragonDamageTicks(new Object[0]) < 30) {
            limit += 2.0;
            set.add(lookupStrings[17]);
        }
        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED, ExemptType.ILLEGAL_BLOCK,
                ExemptType.RIPTIDE, ExemptType.SHULKER,
                ExemptType.CHORUS_FRUIT, ExemptType.GLIDING,
                ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.RIPTIDE,
                ExemptType.VEHICLE, ExemptType.SHULKER_BOX,
                ExemptType.FISHING_ROD, ExemptType.DOLPHINS_GRACE,
                ExemptType.ENDER_PEARL, ExemptType.TELEPORT,
                ExemptType.WORLD_CHANGE, ExemptType.ELYTRA,
                ExemptType.FROZEN, ExemptType.DEATH, ExemptType.SLEEPING,
                ExemptType.BOAT, ExemptType.SPECTATOR,
                ExemptType.ATTRIBUTE_MODIFIER, ExemptType.ANVIL,
                ExemptType.FULLY_STUCK, ExemptType.PARTIALLY_STUCK,
                ExemptType.CANCELLED_MOVE}, exemptKey});
        final double difference = deltaXZ - limit;
        if (airTicks > 1 && difference > Config.speedCMinimumDifference && !exempt) {
            // Flags once the buffer is full, or right away for a large but plausible excess
            if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer
                    || (difference > 0.5 && difference < 100.0
                    && !isExempt(new Object[]{new ExemptType[]{ExemptType.SERVER_POSITION_FAST}, exemptKey}))) {
                fail(new Object[]{failKey, lookupStrings[22] + deltaXZ + lookupStrings[0] + limit + lookupStrings[4]
                        + difference + lookupStrings[7] + airTicks + lookupStrings[8] + deltaY + lookupStrings[12] + set});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }

    // Decodes the check's strings in two passes with different keys
    static {
        final String[] strings = new String[28];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 126;
        boolean secondPart = false;
        while (encodedLength > 0) {
            position++;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\n';
            position = -1;
            key = 42;
            secondPart = true;
        }
        lookupStrings = strings;
    }

}
