package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.PlayerAction;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInEntityAction;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(name = "Bad Packets", type = '4', complexType = "Elytra", description = "Sending Elytra packets without an Elytra.")
public class BadPackets4 extends AbstractCheck {

    private static final String[] INFO_PARTS;

    static {
        String[] parts = new String[2];
        int count = 0;
        // parts are stored back to back, each one after the char holding its length
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0007';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (15 ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        INFO_PARTS = parts;
    }

    public BadPackets4(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] args) {
        long key = (Long) args[0];
        Packet packet = (Packet) args[1];
        long usableKey = key ^ 0x7fe874f84adcL;
        long entityActionKey = key ^ 0x61af244c42bL;
        long actionKey = key ^ 0x6ea171d15058L;
        long failKey = key ^ 0x1234fc25041cL;
        long elytraKey = key ^ 0x69a78d47e949L;
        long flyingKey = key ^ 0x15990fd42a2cL;
        long bufferKey = key ^ 0x4d1f5c6af0adL;
        long exemptKey = key ^ 0x4f3fc5820ef2L;
        int[] flags = BadPacketsFlags.controlFlags();
        boolean entityAction = packet.isEntityAction(new Object[]{entityActionKey});
        if (flags != null) {
            if (entityAction) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        if (!entityAction) {
            if (packet.isFlying(new Object[]{flyingKey})) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }
        WrappedPacketInEntityAction action = new WrappedPacketInEntityAction(packet.getRawPacket(new Object[0]));
        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FLIGHT}, exemptKey});
        if (key > 0L && !exempt && action.getAction(new Object[]{actionKey}) == PlayerAction.START_FALL_FLYING) {
            Player player = data.getPlayer(new Object[0]);
            boolean hasElytra = PlayerUtil.hasElytra(new Object[]{elytraKey, player});
            boolean shouldCheck = PlayerUtil.shouldCheck(new Object[]{player, usableKey});
            if (hasElytra || !shouldCheck) {
                decreaseBuffer(new Object[0]);
            } else if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                String info = INFO_PARTS[0] + hasElytra + INFO_PARTS[1] + action.getAction(new Object[]{actionKey});
                fail(new Object[]{failKey, info});
            }
        }
    }

}
