/*
 * Reads a flying packet's ground flag and position by field index.
 */
package io.github.repooper.packetevents.packetwrappers;

import io.github.repooper.packetevents.packettype.PacketType;

/** Stand-in for packetevents' reader of the flying packets: the on-ground flag and the position. */
public final class WrappedPacketInFlying extends WrappedPacket {

    public WrappedPacketInFlying(final RawPacket packet) {
        super(packet);
    }

    public boolean hasPosition() {
        return packet.getId() == PacketType.POSITION || packet.getId() == PacketType.POSITION_LOOK;
    }

    public boolean isOnGround() {
        return (Boolean) packet.read(0);
    }

    public double getX() {
        return (Double) packet.read(1);
    }

    public double getY() {
        return (Double) packet.read(2);
    }

    public double getZ() {
        return (Double) packet.read(3);
    }
}
