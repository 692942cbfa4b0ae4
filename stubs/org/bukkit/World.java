package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Stand-in for a Bukkit world: a flat world of stone below y 64 and air above, with the blocks the host sets. */
public class World {

    private static final int GROUND = 64;

    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(final int x, final int y, final int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(y < GROUND ? Material.STONE : Material.AIR));
    }

    /**
     * Live list that join and quit edit; Bukkit's getEntities returns a new one.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, GROUND, 0.5);
    }
}
