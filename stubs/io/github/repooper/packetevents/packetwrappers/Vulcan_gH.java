package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' entity action wrapper, under the names the checks use. */
public final class Vulcan_gH extends WrappedPacket {

    public Vulcan_gH(final RawPacket packet) {
        super(packet);
    }

    /** The action. */
    public Vulcan_Mq Vulcan_e_4(final Object[] args) {
        return (Vulcan_Mq) packet.read(0);
    }
}
