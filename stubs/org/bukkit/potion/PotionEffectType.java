package org.bukkit.potion;

/** Stand-in for Bukkit's potion effect types: only those the code names. */
public enum PotionEffectType {
    SPEED, DOLPHINS_GRACE
}
