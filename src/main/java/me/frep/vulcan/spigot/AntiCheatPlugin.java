/*
 * Links the server to per-player state. A PlayerData is created on join and dropped on quit. Every
 * packet and listened event passes through handle, which looks up that data and drops anything for
 * a player without it. Packets go to PlayerData.handle and projectile launches to the event check.
 * Velocity, teleport, damage, fishing, break, place and cancelled-move events go to the velocity
 * or action processor.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.PacketEvents;
import io.github.repooper.packetevents.event.PacketListener;
import io.github.repooper.packetevents.event.PacketReceiveEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in: gives each joined player its data, and hands it the player's packets and events. */
public class AntiCheatPlugin extends JavaPlugin implements Listener, PacketListener {

    /**
     * Keyed by the Player object. A concurrent map lets the packet listener read while join and
     * quit write, without a lock.
     */
    private final Map<Player, PlayerData> playerData = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        // Settings load before either listener is registered, so no check runs before Config holds
        // its values.
        Config.load(getConfig());
        getServer().getPluginManager().registerEvents(this, this);
        PacketEvents.get().registerListener(this);
    }

    public PlayerData getPlayerData(final Player player) {
        return playerData.get(player);
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        playerData.put(event.getPlayer(), new PlayerData(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        playerData.remove(event.getPlayer());
    }

    @Override
    public void onPacketReceive(final PacketReceiveEvent event) {
        // Each packet is wrapped with the event's timestamp, which the processors later use for
        // click delays and burst detection.
        handle(event.getPlayer(), data -> data.handle(new Packet(event.getRawPacket(), event.getTimestamp())));
    }

    @EventHandler
    public void onProjectileLaunch(final ProjectileLaunchEvent event) {
        handle(event.getEntity().getShooter(), data -> data.handle(new CheckEvent(event)));
    }

    @EventHandler
    public void onVelocity(final PlayerVelocityEvent event) {
        handle(event.getPlayer(), data -> data.getVelocityProcessor(new Object[0]).handle(event.getVelocity()));
    }

    @EventHandler
    public void onTeleport(final PlayerTeleportEvent event) {
        handle(event.getPlayer(), data -> data.getActionProcessor(new Object[0]).handleTeleport(event.getCause()));
    }

    @EventHandler
    public void onDamage(final EntityDamageEvent event) {
        // The damaged entity decides the player; damage to any non-player entity is dropped.
        handle(event.getEntity(), data -> data.getActionProcessor(new Object[0]).handleDamage(event));
    }

    @EventHandler
    public void onFish(final PlayerFishEvent event) {
        // Routed by the caught entity, so a player pulled by a hook gets the stamp, not the
        // angler. When nothing is caught, null fails the Player test and is skipped.
        handle(event.getCaught(), data -> data.getActionProcessor(new Object[0]).handleFishingRod());
    }

    // A block that breaks at once is sent as a start dig alone
    @EventHandler
    public void onBlockBreak(final BlockBreakEvent event) {
        handle(event.getPlayer(), data -> data.getActionProcessor(new Object[0]).handleBlockBreak());
    }

    // Monitored, so that the cancelling of other handlers is seen
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(final BlockPlaceEvent event) {
        handle(event.getPlayer(), data -> data.getActionProcessor(new Object[0]).handlePlace(event.isCancelled()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onMove(final PlayerMoveEvent event) {
        // Only cancelled moves are recorded here; allowed moves reach the data through position
        // packets.
        if (event.isCancelled()) {
            handle(event.getPlayer(), data -> data.getActionProcessor(new Object[0]).handleCancelledMove());
        }
    }

    // Hands the data of a joined player to the handler; other entities have none
    private void handle(final Entity entity, final Consumer<PlayerData> handler) {
        // A null entity, a non-player, or a player without data (not yet joined, or already quit)
        // gives null here, so the handler is not invoked.
        final PlayerData data = entity instanceof Player player ? playerData.get(player) : null;
        if (data != null) {
            handler.accept(data);
        }
    }
}
