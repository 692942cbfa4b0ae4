/*
 * Drives the plug-in through the harness: it expects sixteen kinds of check on the joined player,
 * records what reaches the Bukkit logger during the fallFlying step and an arrow launch, expects
 * exactly one Bad Packets 4 violation, counted and logged once, and expects the player's data to
 * be gone after quitting.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets4;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.junit.jupiter.api.Test;

class PluginTest {

    @Test
    void joinedPlayerGetsEveryCheckAndItsPacketsReachThem() throws Exception {
        final Harness harness = new Harness();
        final List<AbstractCheck> checks = harness.data().getChecks();
        // Distinct classes are counted, so two instances of one check count once.
        assertEquals(16, checks.stream().map(Object::getClass).distinct().count());

        final List<String> console = new ArrayList<>();
        final Handler handler = new Handler() {
            @Override
            public void publish(final LogRecord record) {
                console.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Catches what the plug-in logs through the server's logger.
        Bukkit.getLogger().addHandler(handler);
        try {
            harness.fallFlying(2);
            // Fast Bow A takes the launch of the player's arrow without an error
            harness.call(new ProjectileLaunchEvent(new Arrow(harness.player)));
        } finally {
            // Removed in finally so a failing step does not leave it on the shared logger.
            Bukkit.getLogger().removeHandler(handler);
        }
        assertEquals(1, harness.violations(BadPackets4.class));
        assertEquals(1, harness.data().getPlayerViolations());
        assertEquals(1, console.size());
        assertTrue(console.contains("Steve failed Bad Packets 4 (Elytra) VL 1: nullfalsenullSTART_FALL_FLYING"),
                console.toString());

        // The null result below shows the quit handler dropped this player's data.
        harness.server.quit(harness.player);
        assertNull(harness.data());
    }
}
