package org.bukkit.block.data;

/** Stand-in for Bukkit's block data. */
public interface BlockData {
}
