package org.bukkit.entity;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Stand-in for a Bukkit entity: its type, where it is and how fast it moves. */
public class Entity {

    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0.0, 0.0, 0.0);

    public Entity(final EntityType type, final Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    /** The host moves the entity. */
    public void setLocation(final Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(final Vector velocity) {
        this.velocity = velocity;
    }

    /** The other entities of this world within the given distances on each axis. */
    public List<Entity> getNearbyEntities(final double x, final double y, final double z) {
        // Compares locations only, not bounding boxes as Bukkit does, so a wide entity just
        // outside these distances is left out.
        return getWorld().getEntities().stream()
                .filter(entity -> entity != this
                        && Math.abs(entity.location.getX() - location.getX()) <= x
                        && Math.abs(entity.location.getY() - location.getY()) <= y
                        && Math.abs(entity.location.getZ() - location.getZ()) <= z)
                .collect(Collectors.toList());
    }
}
