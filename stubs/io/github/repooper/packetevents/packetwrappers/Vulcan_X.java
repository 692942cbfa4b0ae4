package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' block dig types, under the names the checks use. */
public enum Vulcan_X {
    START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK
}
