package org.bukkit.event;

/** Stand-in for Bukkit's event priorities: handlers are called from the lowest to MONITOR. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
