package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's event of a player reeling in a fishing rod, with the entity the hook pulls. */
public class PlayerFishEvent extends PlayerEvent {

    private final Entity caught;

    /**
     * The stub lacks Bukkit's fishing state, hook and cancelling.
     */
    public PlayerFishEvent(final Player player, final Entity caught) {
        super(player);
        this.caught = caught;
    }

    public Entity getCaught() {
        return caught;
    }
}
