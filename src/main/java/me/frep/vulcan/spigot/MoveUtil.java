/*
 * Scales a per-tick horizontal speed limit by the player's speed effect and walk speed.
 */
package me.frep.vulcan.spigot;

public final class MoveUtil {

    private MoveUtil() {
    }

    /**
     * The allowed horizontal speed per tick from a base (args[2]) at the default walk speed: each level of speed
     * adds a fifth, as it does to the player's movement speed, and the walk speed scales it.
     */
    public static double getBaseSpeed(final Object[] args) {
        final PlayerData data = (PlayerData) args[0];
        final float base = (Float) args[2];
        final int speed = data.getPotionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]);
        // With base 0.36, amplifier 2 and walk speed 0.2 the result is 0.36 × 1.4 × 1 = 0.504;
        // doubling the walk speed doubles it.
        return base * (1.0 + 0.2 * speed) * data.getPlayer(new Object[0]).getWalkSpeed() / 0.2f;
    }
}
