package org.bukkit.attribute;

/** Stand-in for Bukkit's attributes: only the one the code names. */
public enum Attribute {
    GENERIC_MOVEMENT_SPEED
}
