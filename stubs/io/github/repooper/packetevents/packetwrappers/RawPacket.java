package io.github.repooper.packetevents.packetwrappers;

/**
 * Stand-in for a packet as the server's network layer holds it: its id and its field values, as the host gives
 * them. Flying packets hold the on-ground flag, then x, y and z where they have a position; the others hold the
 * value their wrapper reads.
 */
public class RawPacket {

    private final byte id;
    private final Object[] fields;

    public RawPacket(final byte id, final Object... fields) {
        this.id = id;
        this.fields = fields;
    }

    public byte getId() {
        return id;
    }

    public Object read(final int index) {
        return fields[index];
    }
}
