package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's event of a player being teleported, with its cause. */
public class PlayerTeleportEvent extends PlayerEvent {

    private final TeleportCause cause;

    public PlayerTeleportEvent(final Player player, final TeleportCause cause) {
        super(player);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    /**
     * Only three causes; Bukkit's TeleportCause has several more.
     */
    public enum TeleportCause {
        ENDER_PEARL, CHORUS_FRUIT, PLUGIN
    }
}
