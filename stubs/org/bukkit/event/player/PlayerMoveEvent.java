package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's event of a player moving: a handler that cancels it keeps the player where it was. */
public class PlayerMoveEvent extends PlayerEvent {

    private boolean cancelled;

    /**
     * The stub lacks Bukkit's from and to locations.
     */
    public PlayerMoveEvent(final Player player) {
        super(player);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }
}
