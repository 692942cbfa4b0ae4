package io.github.repooper.packetevents.event;

import io.github.repooper.packetevents.packetwrappers.RawPacket;

import org.bukkit.entity.Player;

/** Stand-in for packetevents' event of a packet received from a player, with the time (ms) it arrived. */
public class PacketReceiveEvent {

    private final Player player;
    private final RawPacket rawPacket;
    private final long timestamp;

    public PacketReceiveEvent(final Player player, final RawPacket rawPacket, final long timestamp) {
        this.player = player;
        this.rawPacket = rawPacket;
        this.timestamp = timestamp;
    }

    public Player getPlayer() {
        return player;
    }

    public RawPacket getRawPacket() {
        return rawPacket;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
