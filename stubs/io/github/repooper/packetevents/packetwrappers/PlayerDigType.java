package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' block dig types. */
public enum PlayerDigType {
    /**
     * Fewer than packetevents, which also has item drop actions.
     */
    START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK
}
