package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' entity action wrapper. */
public final class WrappedPacketInEntityAction extends WrappedPacket {

    public WrappedPacketInEntityAction(final RawPacket packet) {
        super(packet);
    }

    /** The action. */
    public PlayerAction getAction(final Object[] args) {
        // args is ignored; packetevents' getAction takes no argument.
        return (PlayerAction) packet.read(0);
    }
}
