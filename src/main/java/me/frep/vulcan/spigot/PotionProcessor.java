/*
 * Samples the player's Speed effect on each flying packet and keeps its level and the tick at
 * which a running effect was last seen to end. Checks read the current level and how many ticks
 * have passed since speed ran out.
 */
package me.frep.vulcan.spigot;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** The player's speed effect, read each tick. */
public class PotionProcessor {

    private final PlayerData data;
    private int speedAmplifier;
    private int lastSpeedRanOutTick = PlayerData.NEVER;

    PotionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final Packet packet) {
        if (!packet.isFlying(new Object[0])) {
            return;
        }
        final PotionEffect speed = data.getPlayer(new Object[0]).getPotionEffect(PotionEffectType.SPEED);
        // Shifted up by one so that 0 can mean no effect: Bukkit amplifier 0 (Speed I) is stored
        // as 1, and amplifier 1 as 2.
        final int amplifier = speed == null ? 0 : speed.getAmplifier() + 1;
        // Compared with the previous sample before it is overwritten, so only the first tick
        // without the effect sets the tick.
        if (speedAmplifier > 0 && amplifier == 0) {
            lastSpeedRanOutTick = data.getTicks();
        }
        speedAmplifier = amplifier;
    }

    /** The level of the speed effect, 0 without one. */
    public int getSpeedAmplifier(final Object[] args) {
        return speedAmplifier;
    }

    int getSinceSpeedRanOutTicks() {
        return data.getTicksSince(lastSpeedRanOutTick);
    }
}
