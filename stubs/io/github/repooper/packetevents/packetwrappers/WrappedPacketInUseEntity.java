package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' use-entity wrapper. */
public final class WrappedPacketInUseEntity extends WrappedPacket {

    public WrappedPacketInUseEntity(final RawPacket packet) {
        super(packet);
    }

    /** The action. */
    public EntityUseAction getAction(final Object[] args) {
        // args is ignored; packetevents' getAction takes no argument.
        return (EntityUseAction) packet.read(0);
    }
}
