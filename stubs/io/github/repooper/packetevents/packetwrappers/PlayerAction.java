package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' entity actions. */
public enum PlayerAction {
    /**
     * Fewer than packetevents, which also has sneaking actions.
     */
    START_SPRINTING, STOP_SPRINTING, START_FALL_FLYING
}
