package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' base of the wrappers that read a received packet's fields. */
public abstract class WrappedPacket {

    protected final RawPacket packet;

    protected WrappedPacket(final RawPacket packet) {
        this.packet = packet;
    }
}
