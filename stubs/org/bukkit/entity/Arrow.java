package org.bukkit.entity;

/** Stand-in for a Bukkit arrow. */
public class Arrow extends Projectile {

    public Arrow(final Entity shooter) {
        super(EntityType.ARROW, shooter);
    }
}
