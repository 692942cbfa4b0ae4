package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' window click wrapper. */
public final class WrappedPacketInWindowClick extends WrappedPacket {

    public WrappedPacketInWindowClick(final RawPacket packet) {
        super(packet);
    }

    /** The window id: 0 is the player's own inventory. */
    public int getWindowId(final Object[] args) {
        // args is ignored; packetevents' getWindowId takes no argument.
        return (Integer) packet.read(0);
    }
}
