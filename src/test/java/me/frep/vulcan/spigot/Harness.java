/*
 * Builds a server with the plug-in loaded and one joined player, then feeds that player raw
 * packets stamped with a clock that only send advances. Delays are therefore exact and do not
 * depend on the wall clock. The x position accumulates across moves while z stays at 0.5. The
 * helpers for moves, clicks, elytra starts, events and blocks all go through send or the server,
 * and violations sums the counts of every check of a given class.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packettype.PacketType;
import io.github.repooper.packetevents.packetwrappers.PlayerAction;
import io.github.repooper.packetevents.packetwrappers.RawPacket;

import java.nio.file.Files;

import me.frep.vulcan.spigot.check.AbstractCheck;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The stand-in server with the plug-in enabled from its plugin.yml and one joined player, whose packets it
 * receives on a clock the test moves: 50 ms for each flying packet, the given delay for a click.
 */
final class Harness {

    final Server server;
    final AntiCheatPlugin plugin;
    final Player player;
    /**
     * Each send adds its delay before stamping, so the first packet carries 1,000,000 plus that
     * delay.
     */
    private long time = 1_000_000L;
    /**
     * Starts in the middle of block 0: three moves of 0.3 reach x 1.4, inside block 1.
     */
    private double x = 0.5;

    Harness() throws Exception {
        server = new Server(Files.createTempDirectory("plugins").toFile());
        plugin = (AntiCheatPlugin) server.loadPlugin();
        player = server.join("Steve");
    }

    PlayerData data() {
        return plugin.getPlayerData(player);
    }

    int violations(final Class<? extends AbstractCheck> type) {
        // isInstance also matches subclasses, so the sum covers every check of that class or any
        // class below it.
        return data().getChecks().stream().filter(type::isInstance).mapToInt(AbstractCheck::getViolations).sum();
    }

    void send(final long delay, final byte id, final Object... fields) {
        // Advanced before sending, so the delay is the gap since the previous packet.
        time += delay;
        server.receive(player, new RawPacket(id, fields), time);
    }

    /** Moves the player dx along x, to the height y. */
    void move(final double dx, final double y, final boolean onGround) {
        x += dx;
        // Every move is one position packet 50 ms after the last one. z is always 0.5.
        send(50L, PacketType.POSITION, onGround, x, y, 0.5);
    }

    void move(final double dx, final double y, final boolean onGround, final int times) {
        for (int i = 0; i < times; i++) {
            move(dx, y, onGround);
        }
    }

    /** Stands on the ground for the ticks, as a player does after joining. */
    void stand(final int ticks) {
        // Height 64 stands on top of blocks at y 63, which is where the tests place honey and ice.
        move(0.0, 64.0, true, ticks);
    }

    void click(final long delay) {
        send(delay, PacketType.ARM_ANIMATION);
    }

    void clicks(final long delay, final int times) {
        for (int i = 0; i < times; i++) {
            // i % 2 alternates delay and delay + 1, for example 100, 101, 100, so a steady run has
            // two distinct delays.
            click(delay + i % 2);
        }
    }

    void fallFlying(final int times) {
        for (int packet = 0; packet < times; packet++) {
            // Zero delay, so every start arrives at the same instant.
            send(0L, PacketType.ENTITY_ACTION, PlayerAction.START_FALL_FLYING);
        }
    }

    void call(final Event event) {
        server.getPluginManager().callEvent(event);
    }

    void setBlock(final int blockX, final int blockY, final int blockZ, final Material type) {
        server.getWorld().getBlockAt(blockX, blockY, blockZ).setType(type);
    }
}
