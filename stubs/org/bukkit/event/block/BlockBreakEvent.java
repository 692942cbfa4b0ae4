package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's event of a player breaking a block. */
public class BlockBreakEvent extends Event {

    /**
     * No cancel flag here; Bukkit's BlockBreakEvent is cancellable.
     */
    private final Player player;

    public BlockBreakEvent(final Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
