package org.bukkit.potion;

/** Stand-in for a Bukkit potion effect: its type and amplifier (0 for level I). */
public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    /**
     * The stub lacks Bukkit's duration, ambient and particle settings.
     */
    public PotionEffect(final PotionEffectType type, final int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
