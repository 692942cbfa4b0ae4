/*
 * Maps each exemption to a predicate over the player's data, which checks evaluate through
 * isExempt. The predicates read live Bukkit state, processor tick stamps, or block materials
 * cached at the last flying packet; nothing is stored here. Windows are measured in flying
 * packets. TELEPORT, SERVER_POSITION and SERVER_POSITION_FAST read the same teleport stamp and
 * differ only in holding for 40, 30 and 15 packets.
 */
package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.potion.PotionEffectType;

/** A state of the player under which a check does not flag, each with its test. */
public enum ExemptType {

    // Swings while breaking a block are not clicks
    AUTOCLICKER(data -> action(data).isDigging()),
    // Flying packets came in a burst, as after lag
    FAST(data -> position(data).getSinceBurstTicks() < 20),
    FLIGHT(data -> player(data).isFlying() || player(data).getAllowFlight()),
    CREATIVE(data -> player(data).getGameMode() == GameMode.CREATIVE),
    SPECTATOR(data -> player(data).getGameMode() == GameMode.SPECTATOR),
    /**
     * VELOCITY and BUKKIT_VELOCITY read one velocity count, with windows of 30 and 15.
     */
    VELOCITY(data -> data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 30),
    BUKKIT_VELOCITY(data -> data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 15),
    TELEPORT(data -> action(data).getSinceTeleportTicks() < 40),
    SERVER_POSITION(data -> action(data).getSinceTeleportTicks() < 30),
    SERVER_POSITION_FAST(data -> action(data).getSinceTeleportTicks() < 15),
    /**
     * Both the latest cause and the window must match, so a later teleport of another cause ends a
     * pearl's exemption early.
     */
    ENDER_PEARL(data -> teleportedBy(data, TeleportCause.ENDER_PEARL)),
    CHORUS_FRUIT(data -> teleportedBy(data, TeleportCause.CHORUS_FRUIT)),
    WORLD_CHANGE(data -> position(data).getSinceWorldChangeTicks() < 40),
    /**
     * Holds through the first 19 flying packets: the count is 0 at join and reaches 20 at the
     * twentieth packet.
     */
    JOINED(data -> data.getTicks() < 20),
    DEATH(data -> player(data).isDead()),
    SLEEPING(data -> player(data).isSleeping()),
    VEHICLE(data -> player(data).isInsideVehicle()),
    BOAT(data -> isEntityNear(data, EntityType.BOAT)),
    SHULKER(data -> isEntityNear(data, EntityType.SHULKER)),
    GLIDING(data -> player(data).isGliding()),
    ELYTRA(data -> action(data).getSinceGlidingTicks() < 40),
    RIPTIDE(data -> player(data).isRiptiding()),
    SWIMMING(data -> player(data).isSwimming()),
    DOLPHINS_GRACE(data -> player(data).hasPotionEffect(PotionEffectType.DOLPHINS_GRACE)),
    /**
     * Any level of the enchantment counts; no boots means no exemption.
     */
    DEPTH_STRIDER(data -> PlayerUtil.hasBootsEnchantment(player(data), Enchantment.DEPTH_STRIDER)),
    /**
     * Stamped only while standing on soul sand or soil in Soul Speed boots, then held for 20
     * packets.
     */
    SOUL_SPEED(data -> position(data).getSinceSoulSpeedTicks(new Object[0]) < 20),
    // Walking faster than the default walk speed
    HIGH_SPEED(data -> player(data).getWalkSpeed() > 0.2f),
    ATTRIBUTE_MODIFIER(data -> action(data).hasSpeedModifier(new Object[0])),
    SPEED_RAN_OUT(data -> data.getPotionProcessor(new Object[0]).getSinceSpeedRanOutTicks() < 20),
    BLOCK_BREAK(data -> action(data).getSinceBlockBreakTicks() < 20),
    CANCELLED_PLACE(data -> action(data).getSinceCancelledPlaceTicks() < 20),
    CANCELLED_MOVE(data -> action(data).getSinceCancelledMoveTicks() < 20),
    ATTACK_DAMAGE(data -> action(data).getSinceAttackDamageTicks() < 20),
    DRAGON_DAMAGE(data -> action(data).getSinceDragonDamageTicks(new Object[0]) < 40),
    // Pulled by a fishing hook
    FISHING_ROD(data -> action(data).getSinceFishingRodTicks() < 20),
    FROZEN(data -> player(data).isFrozen()),
    /**
     * SLIME needs slime under the feet within the last 20 packets. AROUND_SLIME needs any block
     * named with SLIME in the surrounding box now.
     */
    SLIME(data -> position(data).getSinceSlimeTicks(new Object[0]) < 20),
    AROUND_SLIME(data -> position(data).isNear("SLIME")),
    /**
     * Matching is by substring, so ICE covers every material whose name contains it, such as
     * PACKED_ICE and BLUE_ICE.
     */
    ICE(data -> position(data).isNear("ICE")),
    BUBBLE_COLUMN(data -> position(data).isNear("BUBBLE_COLUMN")),
    PISTON(data -> position(data).isNear("PISTON")),
    /**
     * A material whose name contains either part matches, so every stair and slab kind qualifies.
     */
    STAIRS(data -> position(data).isNear("STAIRS", "SLAB")),
    FARMLAND(data -> position(data).isNear("FARMLAND")),
    SNOW(data -> position(data).isNear("SNOW")),
    LIQUID(data -> position(data).isNear("WATER", "LAVA")),
    KELP(data -> position(data).isNear("KELP", "SEAGRASS")),
    WATERLOGGED(data -> position(data).isNearWaterlogged()),
    ANVIL(data -> position(data).isNear("ANVIL")),
    SHULKER_BOX(data -> position(data).isNear("SHULKER_BOX")),
    // Blocks whose movement the checks do not model
    ILLEGAL_BLOCK(data -> position(data).isNear("LADDER", "VINE", "SCAFFOLDING", "COBWEB")),
    // Solid blocks at the player's feet and head
    FULLY_STUCK(data -> position(data).isFullyStuck()),
    // A solid block at one of them
    PARTIALLY_STUCK(data -> position(data).isPartiallyStuck());

    private final Predicate<PlayerData> exempt;

    ExemptType(final Predicate<PlayerData> exempt) {
        this.exempt = exempt;
    }

    public boolean isExempt(final PlayerData data) {
        // Runs the predicate afresh on every call; nothing is cached between calls.
        return exempt.test(data);
    }

    private static Player player(final PlayerData data) {
        return data.getPlayer(new Object[0]);
    }

    private static PositionProcessor position(final PlayerData data) {
        return data.getPositionProcessor(new Object[0]);
    }

    private static ActionProcessor action(final PlayerData data) {
        return data.getActionProcessor(new Object[0]);
    }

    private static boolean teleportedBy(final PlayerData data, final TeleportCause cause) {
        return action(data).getTeleportCause() == cause && action(data).getSinceTeleportTicks() < 40;
    }

    private static boolean isEntityNear(final PlayerData data, final EntityType type) {
        // Looks in a box two blocks out on each axis around the player.
        return player(data).getNearbyEntities(2.0, 2.0, 2.0).stream().anyMatch(entity -> entity.getType() == type);
    }
}
