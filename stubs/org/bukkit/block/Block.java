package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for a Bukkit block: its material and its data, as the host sets them. */
public class Block {

    private Material type;
    private BlockData blockData;

    public Block(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setType(final Material type) {
        this.type = type;
    }

    public BlockData getBlockData() {
        // Null until setBlockData is called; Bukkit's getBlockData never returns null.
        return blockData;
    }

    public void setBlockData(final BlockData blockData) {
        this.blockData = blockData;
    }
}
