package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's event of a projectile being launched. */
public class ProjectileLaunchEvent extends Event {

    private final Projectile entity;

    /**
     * Unlike Bukkit's event, this stub cannot be cancelled.
     */
    public ProjectileLaunchEvent(final Projectile entity) {
        this.entity = entity;
    }

    public Projectile getEntity() {
        return entity;
    }
}
