package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** Stand-in for Bukkit's event of the server giving a player velocity. */
public class PlayerVelocityEvent extends PlayerEvent {

    private final Vector velocity;

    /**
     * The velocity is fixed and the event cannot be cancelled, unlike Bukkit's.
     */
    public PlayerVelocityEvent(final Player player, final Vector velocity) {
        super(player);
        this.velocity = velocity;
    }

    public Vector getVelocity() {
        return velocity;
    }
}
