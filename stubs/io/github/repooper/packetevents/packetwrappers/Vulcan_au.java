package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' use-entity actions, under the names the checks use. */
public enum Vulcan_au {
    INTERACT, ATTACK
}
