package org.bukkit.enchantments;

/** Stand-in for Bukkit's enchantments: only those the code names. */
public enum Enchantment {
    DEPTH_STRIDER, SOUL_SPEED
}
