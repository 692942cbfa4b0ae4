package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' block dig wrapper. */
public final class WrappedPacketInBlockDig extends WrappedPacket {

    public WrappedPacketInBlockDig(final RawPacket packet) {
        super(packet);
    }

    /** The dig type. */
    public PlayerDigType getDigType(final Object[] args) {
        // args is ignored; packetevents' getDigType takes no argument.
        return (PlayerDigType) packet.read(0);
    }
}
