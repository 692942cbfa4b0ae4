package io.github.repooper.packetevents.packetwrappers;

/** Stand-in for packetevents' use-entity actions. */
public enum EntityUseAction {
    /**
     * INTERACT_AT is absent here; packetevents has it.
     */
    INTERACT, ATTACK
}
