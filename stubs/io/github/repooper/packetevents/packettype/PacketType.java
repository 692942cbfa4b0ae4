/*
 * Client packet kinds as fixed byte ids, 0 to 9.
 */
package io.github.repooper.packetevents.packettype;

/** Stand-in for packetevents' ids of the packets a client sends. */
public final class PacketType {

    public static final byte FLYING = 0;
    public static final byte POSITION = 1;
    public static final byte POSITION_LOOK = 2;
    public static final byte LOOK = 3;
    public static final byte ARM_ANIMATION = 4;
    public static final byte BLOCK_DIG = 5;
    public static final byte ENTITY_ACTION = 6;
    public static final byte USE_ENTITY = 7;
    public static final byte WINDOW_CLICK = 8;
    public static final byte TRANSACTION = 9;

    private PacketType() {
    }
}
