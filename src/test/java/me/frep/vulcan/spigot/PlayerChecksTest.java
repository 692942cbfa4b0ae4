/*
 * Tests the Inventory and Bad Packets checks and how buffers behave. Inventory A must flag window
 * clicks while sprinting, even under a Turkish default locale. Inventory B must flag clicks while
 * speeding up. Bad Packets 4 must flag fall-flying starts without an elytra. Bad Packets 1 and 2
 * must flag dig packets sent too close together. The buffer test shows that decreases and decays
 * at zero leave nothing to pay back later.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.repooper.packetevents.packettype.PacketType;
import io.github.repooper.packetevents.packetwrappers.PlayerAction;
import io.github.repooper.packetevents.packetwrappers.PlayerDigType;

import java.util.Locale;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowD;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets1;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets2;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets4;
import me.frep.vulcan.spigot.check.impl.player.inventory.InventoryA;
import me.frep.vulcan.spigot.check.impl.player.inventory.InventoryB;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerChecksTest {

    @Test
    void inventoryAFlagsClicksInTheOwnInventoryWhileSprinting() throws Exception {
        final Harness harness = new Harness();
        harness.send(0L, PacketType.ENTITY_ACTION, PlayerAction.START_SPRINTING);
        harness.move(0.3, 64.0, true, 7);
        // Window 1 is not the player's own inventory, so these clicks pass.
        windowClicks(harness, 1, 3);
        assertEquals(0, harness.violations(InventoryA.class));
        windowClicks(harness, 0, 3);
        assertEquals(1, harness.violations(InventoryA.class));

        // The max-buffer is found under the same key on a server whose default locale is Turkish
        final Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            final Harness turkish = new Harness();
            turkish.send(0L, PacketType.ENTITY_ACTION, PlayerAction.START_SPRINTING);
            turkish.move(0.3, 64.0, true, 7);
            windowClicks(turkish, 0, 3);
            assertEquals(1, turkish.violations(InventoryA.class));
        } finally {
            // Restored so that later tests in the same JVM run under the locale they started with.
            Locale.setDefault(locale);
        }
    }

    @Test
    void inventoryBFlagsClicksWhileSpeedingUpButNotStandingStill() throws Exception {
        final Harness harness = new Harness();
        harness.stand(20);
        // Standing still, clicks pass.
        windowClicks(harness, 0, 3);
        assertEquals(0, harness.violations(InventoryB.class));
        // A step of 0.1 and then 0.3 is speeding up, so the next clicks flag.
        harness.move(0.1, 64.0, true);
        harness.move(0.3, 64.0, true);
        windowClicks(harness, 0, 3);
        assertEquals(1, harness.violations(InventoryB.class));
    }

    @Test
    void badPackets4FlagsFallFlyingWithoutAnElytra() throws Exception {
        final Harness harness = new Harness();
        harness.fallFlying(2);
        // Two starts give one violation: with max-buffer 1 the first start passes.
        assertEquals(1, harness.violations(BadPackets4.class));

        // With an elytra worn, further starts add nothing.
        harness.player.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
        harness.fallFlying(3);
        assertEquals(1, harness.violations(BadPackets4.class));

        harness.player.getInventory().setChestplate(null);
        // Flying without an elytra is also left alone.
        harness.player.setFlying(true);
        harness.fallFlying(3);
        assertEquals(1, harness.violations(BadPackets4.class));
    }

    @Test
    void badPackets1FlagsStartDigPacketsSentTooClose() throws Exception {
        assertNuker(PlayerDigType.START_DESTROY_BLOCK, BadPackets1.class);
    }

    @Test
    void badPackets2FlagsStopDigPacketsSentTooClose() throws Exception {
        assertNuker(PlayerDigType.STOP_DESTROY_BLOCK, BadPackets2.class);
    }

    @Test
    void buffersNeverGoBelowZeroAndFailOnlyPastMaxBuffer() throws Exception {
        final Harness elytra = new Harness();
        // Decreased at zero by flying packets; then max-buffer 1 lets one fall-flying start pass and fails the next
        elytra.stand(3);
        elytra.fallFlying(1);
        assertEquals(0, elytra.violations(BadPackets4.class));
        elytra.fallFlying(1);
        assertEquals(1, elytra.violations(BadPackets4.class));

        final Harness honey = new Harness();
        // Honey lies at x 3 to 5 only.
        for (int blockX = 3; blockX < 6; blockX++) {
            honey.setBlock(blockX, 63, 0, Material.HONEY_BLOCK);
        }
        // Decayed at zero on stone
        honey.move(0.3, 64.0, true, 8);
        // Reaching x 4.4 on honey, the same five moves pass as on a fresh player, so the earlier
        // decay left no debt.
        honey.move(0.3, 64.0, true, 5);
        assertEquals(0, honey.violations(NoSlowD.class));
        honey.move(0.3, 64.0, true);
        assertEquals(1, honey.violations(NoSlowD.class));
    }

    private static void assertNuker(final PlayerDigType digType, final Class<? extends AbstractCheck> check)
            throws Exception {
        final Harness far = new Harness();
        for (int dig = 0; dig < 10; dig++) {
            far.send(0L, PacketType.BLOCK_DIG, digType);
            // 5 ms of wall time between digs keeps them apart.
            Thread.sleep(5L);
        }
        assertEquals(0, far.violations(check));

        // Timed by the wall clock: a pause of the machine can spread a few close digs, but not a hundred
        final Harness close = new Harness();
        for (int dig = 0; dig < 100; dig++) {
            // A hundred digs back to back.
            close.send(0L, PacketType.BLOCK_DIG, digType);
        }
        assertTrue(close.violations(check) > 0);
    }

    private static void windowClicks(final Harness harness, final int windowId, final int times) {
        for (int click = 0; click < times; click++) {
            // Zero delay, so all the clicks share one time.
            harness.send(0L, PacketType.WINDOW_CLICK, windowId);
        }
    }
}
