package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' block dig wrapper, under the names the checks use. */
public final class Vulcan_xV extends WrappedPacket {

    public Vulcan_xV(final RawPacket packet) {
        super(packet);
    }

    /** The dig type. */
    public Vulcan_X Vulcan_b_2(final Object[] args) {
        return (Vulcan_X) packet.read(0);
    }
}
