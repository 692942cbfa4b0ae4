package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' window click wrapper, under the names the checks use. */
public final class Vulcan_x0 extends WrappedPacket {

    public Vulcan_x0(final RawPacket packet) {
        super(packet);
    }

    /** The window id: 0 is the player's own inventory. */
    public int Vulcan_C_3(final Object[] args) {
        return (Integer) packet.read(0);
    }
}
