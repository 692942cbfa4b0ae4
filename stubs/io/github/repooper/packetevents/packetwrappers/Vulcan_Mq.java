package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' entity actions, under the names the checks use. */
public enum Vulcan_Mq {
    START_SPRINTING, STOP_SPRINTING, START_FALL_FLYING
}
