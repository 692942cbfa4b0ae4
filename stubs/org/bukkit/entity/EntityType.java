package org.bukkit.entity;

/** Stand-in for Bukkit's entity types: only those the code names. */
public enum EntityType {
    PLAYER, ARROW, BOAT, SHULKER, ENDER_DRAGON
}
