/*
 * Keeps a player's action flags and tick stamps, fed two ways. handle reads dig, entity-action and
 * flying packets, and the plug-in's Bukkit listeners call the other handle methods directly. Every
 * stamp is the owning data's flying-packet count at that moment. The getSince methods return the
 * current count minus the stamp. Stamps start at PlayerData.NEVER, so something that has not
 * happened reads as about a billion ticks ago and falls outside every window.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.PlayerAction;
import io.github.repooper.packetevents.packetwrappers.PlayerDigType;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInBlockDig;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInEntityAction;

import java.util.Collection;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/** What the player does and what is done to it, each at the tick it last happened. */
public class ActionProcessor {

    private final PlayerData data;
    private boolean digging;
    private boolean sprinting;
    private int sprintingTicks;
    private TeleportCause teleportCause;
    private int lastTeleportTick = PlayerData.NEVER;
    private int lastBlockPlaceTick = PlayerData.NEVER;
    private int lastCancelledPlaceTick = PlayerData.NEVER;
    private int lastCancelledMoveTick = PlayerData.NEVER;
    private int lastBlockBreakTick = PlayerData.NEVER;
    private int lastGlidingTick = PlayerData.NEVER;
    private int lastExplosionTick = PlayerData.NEVER;
    private int lastDragonDamageTick = PlayerData.NEVER;
    private int lastAttackDamageTick = PlayerData.NEVER;
    private int lastFishingRodTick = PlayerData.NEVER;

    ActionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final Packet packet) {
        if (packet.isBlockDig(new Object[0])) {
            final PlayerDigType digType = new WrappedPacketInBlockDig(packet.getRawPacket(new Object[0]))
                    .getDigType(new Object[0]);
            // Only a start dig sets the flag; any other dig type, an abort included, clears it.
            digging = digType == PlayerDigType.START_DESTROY_BLOCK;
            // A finished dig counts as a break here, in addition to the plug-in's BlockBreakEvent
            // listener.
            if (digType == PlayerDigType.STOP_DESTROY_BLOCK) {
                handleBlockBreak();
            }
        } else if (packet.isEntityAction(new Object[0])) {
            final PlayerAction action = new WrappedPacketInEntityAction(packet.getRawPacket(new Object[0]))
                    .getAction(new Object[0]);
            if (action == PlayerAction.START_SPRINTING) {
                sprinting = true;
            } else if (action == PlayerAction.STOP_SPRINTING) {
                sprinting = false;
            }
        } else if (packet.isFlying(new Object[0])) {
            // Counts consecutive flying packets while sprinting. A sprint start followed by three
            // flying packets gives 3, and the first flying packet after a stop resets it to 0.
            sprintingTicks = sprinting ? sprintingTicks + 1 : 0;
            // Gliding is sampled only at flying packets, so the stamp is the count of the last
            // packet at which the player was seen gliding.
            if (data.getPlayer(new Object[0]).isGliding()) {
                lastGlidingTick = data.getTicks();
            }
        }
    }

    /**
     * Called from both a stop dig and BlockBreakEvent; either way the player is no longer digging.
     */
    void handleBlockBreak() {
        digging = false;
        lastBlockBreakTick = data.getTicks();
    }

    /**
     * Each teleport overwrites the cause, so only the latest one is known.
     */
    void handleTeleport(final TeleportCause cause) {
        teleportCause = cause;
        lastTeleportTick = data.getTicks();
    }

    /**
     * Cancelled and allowed placements are stamped separately, so a cancelled one never moves the
     * last place tick.
     */
    void handlePlace(final boolean cancelled) {
        if (cancelled) {
            lastCancelledPlaceTick = data.getTicks();
        } else {
            lastBlockPlaceTick = data.getTicks();
        }
    }

    void handleCancelledMove() {
        lastCancelledMoveTick = data.getTicks();
    }

    void handleFishingRod() {
        lastFishingRodTick = data.getTicks();
    }

    void handleDamage(final EntityDamageEvent event) {
        // Causes other than attacks and explosions leave every stamp unchanged.
        switch (event.getCause()) {
            case ENTITY_ATTACK -> lastAttackDamageTick = data.getTicks();
            case ENTITY_EXPLOSION, BLOCK_EXPLOSION -> lastExplosionTick = data.getTicks();
        }
        // Checked apart from the cause, so a dragon hit with cause ENTITY_ATTACK stamps both the
        // attack tick and the dragon tick.
        if (event instanceof EntityDamageByEntityEvent byEntity
                && byEntity.getDamager().getType() == EntityType.ENDER_DRAGON) {
            lastDragonDamageTick = data.getTicks();
        }
    }

    public int getLastBlockPlaceTick(final Object[] args) {
        return lastBlockPlaceTick;
    }

    public int getSprintingTicks(final Object[] args) {
        return sprintingTicks;
    }

    public boolean hasSpeedModifier(final Object[] args) {
        // True whenever any modifier is present, even one whose amount is zero.
        return !getSpeedModifiers().isEmpty();
    }

    /** The sum of the movement-speed modifiers. */
    public double getSpeedModifier(final Object[] args) {
        // Amounts are added whatever their operation: modifiers of 0.1 and -0.05 give 0.05, and no
        // modifiers give 0.
        return getSpeedModifiers().stream().mapToDouble(AttributeModifier::getAmount).sum();
    }

    public int getSinceExplosionTicks(final Object[] args) {
        return data.getTicksSince(lastExplosionTick);
    }

    public int getSinceDragonDamageTicks(final Object[] args) {
        return data.getTicksSince(lastDragonDamageTick);
    }

    boolean isDigging() {
        return digging;
    }

    TeleportCause getTeleportCause() {
        return teleportCause;
    }

    int getSinceTeleportTicks() {
        return data.getTicksSince(lastTeleportTick);
    }

    int getSinceCancelledPlaceTicks() {
        return data.getTicksSince(lastCancelledPlaceTick);
    }

    int getSinceCancelledMoveTicks() {
        return data.getTicksSince(lastCancelledMoveTick);
    }

    int getSinceBlockBreakTicks() {
        return data.getTicksSince(lastBlockBreakTick);
    }

    int getSinceGlidingTicks() {
        return data.getTicksSince(lastGlidingTick);
    }

    int getSinceAttackDamageTicks() {
        return data.getTicksSince(lastAttackDamageTick);
    }

    int getSinceFishingRodTicks() {
        return data.getTicksSince(lastFishingRodTick);
    }

    private Collection<AttributeModifier> getSpeedModifiers() {
        // Read from the player's movement-speed attribute on every call; nothing is cached here.
        return data.getPlayer(new Object[0]).getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getModifiers();
    }
}
