/*
 * Records the tick and horizontal size of the last velocity the server gave the player, so checks
 * can allow extra movement for a while after a push.
 */
package me.frep.vulcan.spigot;

import org.bukkit.util.Vector;

/** The last velocity the server gave the player. */
public class VelocityProcessor {

    private final PlayerData data;
    private int lastVelocityTick = PlayerData.NEVER;
    private double velocityXZ;

    VelocityProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final Vector velocity) {
        lastVelocityTick = data.getTicks();
        // Only x and z count: a vector of (3, 0.4, 4) gives 5.0, and the vertical 0.4 is dropped.
        velocityXZ = Math.hypot(velocity.getX(), velocity.getZ());
    }

    public int getTicksSinceVelocity(final Object[] args) {
        return data.getTicksSince(lastVelocityTick);
    }

    public double getVelocityXZ(final Object[] args) {
        return velocityXZ;
    }
}
