/*
 * Helpers that read a player's equipment, game mode and allowed air speed.
 */
package me.frep.vulcan.spigot;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerUtil {

    // A sprint-jump carries at most about 0.36 blocks a tick after its first tick in the air
    private static final float AIR_SPEED = 0.36f;

    private PlayerUtil() {
    }

    /** The allowed horizontal speed per tick in the air (args[0] the player's data). */
    public static double getBaseSpeed(final Object[] args) {
        // Forwards args[0] and args[1] with AIR_SPEED as args[2]; the float boxes to the Float
        // that MoveUtil casts.
        return MoveUtil.getBaseSpeed(new Object[]{args[0], args[1], AIR_SPEED});
    }

    /** Whether the player (args[1]) wears an elytra. */
    public static boolean hasElytra(final Object[] args) {
        // Here args[1], not args[0], holds the player; a null chestplate gives false.
        final ItemStack chestplate = ((Player) args[1]).getInventory().getChestplate();
        return chestplate != null && chestplate.getType() == Material.ELYTRA;
    }

    /** Whether the player (args[0]) is alive in survival or adventure mode. */
    public static boolean shouldCheck(final Object[] args) {
        final Player player = (Player) args[0];
        final GameMode mode = player.getGameMode();
        // Creative, spectator and dead players are never checked.
        return (mode == GameMode.SURVIVAL || mode == GameMode.ADVENTURE) && !player.isDead();
    }

    static boolean hasBootsEnchantment(final Player player, final Enchantment enchantment) {
        final ItemStack boots = player.getInventory().getBoots();
        // Any level above zero counts; no boots gives false.
        return boots != null && boots.getEnchantmentLevel(enchantment) > 0;
    }
}
