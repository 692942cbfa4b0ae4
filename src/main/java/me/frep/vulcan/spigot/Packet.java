/*
 * Pairs a raw packet with its arrival time and classifies it by id. Every is-method compares
 * against PacketType constants, so processors and checks never inspect ids themselves.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packettype.PacketType;
import io.github.repooper.packetevents.packetwrappers.RawPacket;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInFlying;

/** A packet received from a player, with the time (ms) it arrived. */
public class Packet {

    private final RawPacket rawPacket;
    private final long timestamp;

    public Packet(final RawPacket rawPacket, final long timestamp) {
        this.rawPacket = rawPacket;
        this.timestamp = timestamp;
    }

    public RawPacket getRawPacket(final Object[] args) {
        return rawPacket;
    }

    /**
     * Milliseconds as given by the packet event; click delays and burst gaps subtract these.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /** Any flying packet: their ids run from FLYING to LOOK. */
    public boolean isFlying(final Object[] args) {
        // Only the upper bound is tested, so this relies on the flying ids being the lowest; any
        // id at or below LOOK counts as flying.
        return rawPacket.getId() <= PacketType.LOOK;
    }

    /** The flying packets that carry a position. */
    public boolean isPosition(final Object[] args) {
        // Builds a flying wrapper on each call and asks it whether a position is present.
        return new WrappedPacketInFlying(rawPacket).hasPosition();
    }

    public boolean isSwing(final Object[] args) {
        // A swing and an arm animation are the same packet id here.
        return isArmAnimation(args);
    }

    public boolean isArmAnimation(final Object[] args) {
        return rawPacket.getId() == PacketType.ARM_ANIMATION;
    }

    public boolean isBlockDig(final Object[] args) {
        return rawPacket.getId() == PacketType.BLOCK_DIG;
    }

    public boolean isEntityAction(final Object[] args) {
        return rawPacket.getId() == PacketType.ENTITY_ACTION;
    }

    public boolean isUseEntity(final Object[] args) {
        return rawPacket.getId() == PacketType.USE_ENTITY;
    }

    public boolean isWindowClick(final Object[] args) {
        return rawPacket.getId() == PacketType.WINDOW_CLICK;
    }

    public boolean isTransaction(final Object[] args) {
        return rawPacket.getId() == PacketType.TRANSACTION;
    }
}
