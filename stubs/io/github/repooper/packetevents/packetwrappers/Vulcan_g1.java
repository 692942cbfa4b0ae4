package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' use-entity wrapper, under the names the checks use. */
public final class Vulcan_g1 extends WrappedPacket {

    public Vulcan_g1(final RawPacket packet) {
        super(packet);
    }

    /** The action. */
    public Vulcan_au Vulcan_l(final Object[] args) {
        return (Vulcan_au) packet.read(0);
    }
}
