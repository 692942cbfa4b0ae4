package org.bukkit.block.data;

/** Stand-in for Bukkit's data of a block that can hold water. */
public interface Waterlogged extends BlockData {

    boolean isWaterlogged();
}
