package org.bukkit.entity;

/** Stand-in for a Bukkit projectile: an entity launched by a shooter, from where the shooter stands. */
public class Projectile extends Entity {

    private final Entity shooter;

    public Projectile(final EntityType type, final Entity shooter) {
        // At the shooter's feet, not Minecraft's eye height.
        super(type, shooter.getLocation());
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
