package org.bukkit;

/** Stand-in for Bukkit's materials: only those the code names, each with whether it is solid. */
public enum Material {
    AIR(false), STONE(true), ICE(true), SLIME_BLOCK(true), HONEY_BLOCK(true), SOUL_SAND(true), SOUL_SOIL(true),
    SWEET_BERRY_BUSH(false), POWDER_SNOW(false), SNOW(false), OAK_TRAPDOOR(true), BUBBLE_COLUMN(false),
    PISTON(true), OAK_STAIRS(true), STONE_SLAB(true), FARMLAND(true), WATER(false), LAVA(false), KELP(false),
    SEAGRASS(false), ANVIL(true), SHULKER_BOX(true), LADDER(false), VINE(false), SCAFFOLDING(false),
    COBWEB(false), ELYTRA(false);

    private final boolean solid;

    Material(final boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
