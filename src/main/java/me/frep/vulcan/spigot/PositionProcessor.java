/*
 * Tracks position, movement deltas, air time and nearby blocks from each flying packet. It stamps
 * the tick whenever the player meets ice, slime, a block overhead, trapdoors, bubble columns,
 * powder snow, soul speed, a packet burst or a world change. handle must see every flying packet
 * in order, since each delta and the burst test compare against the previous packet. The block
 * cache is rebuilt per flying packet and feeds ExemptType's isNear and stuck tests, so those
 * answers describe the world as it was at the last flying packet.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.WrappedPacketInFlying;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

/** Where the player is, how it moves and what blocks are around it, from its flying packets. */
public class PositionProcessor {

    // Flying packets that arrive closer together than this (ms) come in a burst
    private static final long BURST_DELAY = 5L;

    private final PlayerData data;
    private final Set<Material> blocksAround = EnumSet.noneOf(Material.class);
    private World world;
    private double x;
    private double y;
    private double z;
    private double deltaXZ;
    private double lastDeltaXZ;
    private double deltaY;
    private int airTicks;
    private long lastFlyingTime;
    private Material under = Material.AIR;
    private Material feet = Material.AIR;
    private Material head = Material.AIR;
    private boolean waterloggedAround;
    private int lastBurstTick = PlayerData.NEVER;
    private int lastWorldChangeTick = PlayerData.NEVER;
    private int lastIceTick = PlayerData.NEVER;
    private int lastSlimeTick = PlayerData.NEVER;
    private int lastBlockNearHeadTick = PlayerData.NEVER;
    private int lastTrapdoorTick = PlayerData.NEVER;
    private int lastBubbleColumnTick = PlayerData.NEVER;
    private int lastSoulSpeedTick = PlayerData.NEVER;
    private int lastPowderSnowTick = PlayerData.NEVER;

    PositionProcessor(final PlayerData data) {
        // Seeded from the player's location at creation, so the first position packet's delta is
        // measured from there.
        this.data = data;
        final Location location = data.getPlayer(new Object[0]).getLocation();
        world = location.getWorld();
        x = location.getX();
        y = location.getY();
        z = location.getZ();
    }

    void handle(final Packet packet) {
        if (!packet.isFlying(new Object[0])) {
            return;
        }
        final WrappedPacketInFlying flying = new WrappedPacketInFlying(packet.getRawPacket(new Object[0]));
        if (flying.hasPosition()) {
            // Shifted before the new delta is computed, so lastDeltaXZ holds the delta of the
            // previous position packet.
            lastDeltaXZ = deltaXZ;
            // Horizontal distance only: x moving from 0.5 to 2.0 with z unchanged gives 1.5. The
            // vertical part goes to deltaY, so 64.0 to 64.42 gives 0.42.
            deltaXZ = Math.hypot(flying.getX() - x, flying.getZ() - z);
            deltaY = flying.getY() - y;
            x = flying.getX();
            y = flying.getY();
            z = flying.getZ();
        }
        // Counts every flying packet off the ground, rotation-only ones included: five in-air
        // packets give 5, and a ground packet resets it to 0.
        airTicks = flying.isOnGround() ? 0 : airTicks + 1;
        // The first packet compares against 0, so it is never a burst. Packets 3 ms apart stamp
        // the burst tick; packets 50 ms apart do not.
        if (packet.getTimestamp() - lastFlyingTime < BURST_DELAY) {
            lastBurstTick = data.getTicks();
        }
        lastFlyingTime = packet.getTimestamp();
        final Player player = data.getPlayer(new Object[0]);
        // Compared by reference and checked before the blocks are read, so the scan already uses
        // the new world.
        if (player.getWorld() != world) {
            world = player.getWorld();
            lastWorldChangeTick = data.getTicks();
        }
        // Runs for every flying packet, using the last known position when this packet carried
        // none.
        updateBlocks(player);
    }

    // Reads the blocks under, at and around the player, within a block of it from its feet to above its head
    private void updateBlocks(final Player player) {
        // Floor before casting: x = -0.3 floors to block -1, whereas the bare cast would truncate
        // to 0.
        final int blockX = (int) Math.floor(x);
        final int blockY = (int) Math.floor(y);
        final int blockZ = (int) Math.floor(z);
        // Half a block below the feet: at y 64.0 this reads block 63, and at 64.42 still 63.
        under = world.getBlockAt(blockX, (int) Math.floor(y - 0.5), blockZ).getType();
        feet = world.getBlockAt(blockX, blockY, blockZ).getType();
        head = world.getBlockAt(blockX, blockY + 1, blockZ).getType();
        // Cleared so the set and the flag describe only the current box, not earlier positions.
        blocksAround.clear();
        waterloggedAround = false;
        boolean blockAboveHead = false;
        for (int offsetX = -1; offsetX <= 1; offsetX++) {
            // The box is 3 × 4 × 3 = 36 blocks, from the layer under the feet to the layer above
            // the head.
            for (int offsetY = -1; offsetY <= 2; offsetY++) {
                for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                    final Block block = world.getBlockAt(blockX + offsetX, blockY + offsetY, blockZ + offsetZ);
                    blocksAround.add(block.getType());
                    waterloggedAround |= block.getBlockData() instanceof Waterlogged waterlogged
                            && waterlogged.isWaterlogged();
                    // Only the top layer, one above the head block, can set this, and only with a
                    // solid material.
                    blockAboveHead |= offsetY == 2 && block.getType().isSolid();
                }
            }
        }
        final int ticks = data.getTicks();
        // A suffix match, so ICE, PACKED_ICE and BLUE_ICE all count.
        if (under.name().endsWith("ICE")) {
            lastIceTick = ticks;
        }
        if (under == Material.SLIME_BLOCK) {
            lastSlimeTick = ticks;
        }
        if (blockAboveHead) {
            lastBlockNearHeadTick = ticks;
        }
        if (isNear("TRAPDOOR")) {
            lastTrapdoorTick = ticks;
        }
        if (isNear("BUBBLE_COLUMN")) {
            lastBubbleColumnTick = ticks;
        }
        if (isNear("POWDER_SNOW")) {
            lastPowderSnowTick = ticks;
        }
        // Stamped only when the block underfoot is soul sand or soul soil and the boots carry Soul
        // Speed.
        if ((under == Material.SOUL_SAND || under == Material.SOUL_SOIL)
                && PlayerUtil.hasBootsEnchantment(player, Enchantment.SOUL_SPEED)) {
            lastSoulSpeedTick = ticks;
        }
    }

    public double getDeltaXZ(final Object[] args) {
        return deltaXZ;
    }

    public double getLastDeltaXZ(final Object[] args) {
        return lastDeltaXZ;
    }

    public double getDeltaY(final Object[] args) {
        return deltaY;
    }

    /** The ticks since the player was last on the ground. */
    public int getAirTicks(final Object[] args) {
        return airTicks;
    }

    public boolean isOnHoney(final Object[] args) {
        return under == Material.HONEY_BLOCK;
    }

    public boolean isInBerryBush(final Object[] args) {
        return feet == Material.SWEET_BERRY_BUSH || head == Material.SWEET_BERRY_BUSH;
    }

    public int getSinceIceTicks(final Object[] args) {
        return data.getTicksSince(lastIceTick);
    }

    public int getSinceSlimeTicks(final Object[] args) {
        return data.getTicksSince(lastSlimeTick);
    }

    public int getSinceBlockNearHeadTicks(final Object[] args) {
        return data.getTicksSince(lastBlockNearHeadTick);
    }

    public int getSinceTrapdoorTicks(final Object[] args) {
        return data.getTicksSince(lastTrapdoorTick);
    }

    public int getSinceBubbleColumnTicks(final Object[] args) {
        return data.getTicksSince(lastBubbleColumnTick);
    }

    public int getSinceSoulSpeedTicks(final Object[] args) {
        return data.getTicksSince(lastSoulSpeedTick);
    }

    public int getSincePowderSnowTicks(final Object[] args) {
        return data.getTicksSince(lastPowderSnowTick);
    }

    /** Whether a block around the player has a material whose name holds one of the parts. */
    boolean isNear(final String... nameParts) {
        // A substring match on names: PISTON matches PISTON, STICKY_PISTON and PISTON_HEAD.
        return blocksAround.stream().anyMatch(type -> Arrays.stream(nameParts).anyMatch(type.name()::contains));
    }

    boolean isNearWaterlogged() {
        return waterloggedAround;
    }

    boolean isFullyStuck() {
        return feet.isSolid() && head.isSolid();
    }

    boolean isPartiallyStuck() {
        // True when exactly one of the two is solid.
        return feet.isSolid() != head.isSolid();
    }

    int getSinceBurstTicks() {
        return data.getTicksSince(lastBurstTick);
    }

    int getSinceWorldChangeTicks() {
        return data.getTicksSince(lastWorldChangeTick);
    }
}
