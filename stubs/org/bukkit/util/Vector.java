package org.bukkit.util;

/** Stand-in for Bukkit's vector. */
public class Vector {

    private final double x;
    private final double y;
    private final double z;

    /**
     * Immutable here; Bukkit's Vector can be changed in place and has arithmetic methods.
     */
    public Vector(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
