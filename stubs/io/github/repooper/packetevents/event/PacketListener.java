package io.github.repooper.packetevents.event;

/** Stand-in for packetevents' listener of the packets a player sends. */
public interface PacketListener {

    void onPacketReceive(PacketReceiveEvent event);
}
