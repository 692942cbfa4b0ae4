/*
 * Tests the movement checks with moves built tick by tick through Harness. Speed C must allow a
 * sprint-jump and the ticks after a push but flag moving 1.0 per tick in the air. NoSlow D and E
 * must flag fast moves on honey and in a berry bush. Join, creative mode, a teleport, nearby
 * ladders and server lag must silence Speed C. The last tests pin what the position processor
 * reads and how the base speed scales.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowD;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowE;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedC;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class MovementChecksTest {

    @Test
    void speedFlagsMovingFarTooFastInTheAirButNotSprintJumpingOrAfterVelocity() throws Exception {
        final Harness harness = new Harness();
        harness.stand(20);
        for (int jump = 0; jump < 2; jump++) {
            // A sprint-jump: the jump tick, then the air ticks slow down, then the landing
            double speed = 0.6122;
            harness.move(speed, 64.42, false);
            speed = speed * 0.546 + 0.02548;
            for (int tick = 0; tick < 10; tick++) {
                harness.move(speed, 65.0, false);
                speed = speed * 0.91 + 0.02548;
            }
            harness.move(speed, 64.0, true);
        }
        assertEquals(0, harness.violations(SpeedC.class));
        // Four moves of 1.0 in the air give three violations: the first does not count.
        harness.move(1.0, 64.5, false, 4);
        assertEquals(3, harness.violations(SpeedC.class));

        final Harness pushed = new Harness();
        pushed.stand(20);
        // The pushed velocity's horizontal size is hypot(1.0, 0.0) = 1.0, which covers the 1.0
        // moves that follow.
        pushed.call(new PlayerVelocityEvent(pushed.player, new Vector(1.0, 0.4, 0.0)));
        pushed.move(1.0, 64.5, false, 4);
        assertEquals(0, pushed.violations(SpeedC.class));
    }

    @Test
    void noSlowDFlagsMovingFastOnHoneyButNotOnStone() throws Exception {
        final Harness honey = new Harness();
        // Honey lies under the feet at x 0 to 4. Starting at x 0.5, moves of 0.3 stay on it for
        // many ticks.
        for (int blockX = 0; blockX < 5; blockX++) {
            honey.setBlock(blockX, 63, 0, Material.HONEY_BLOCK);
        }
        // Five moves on honey pass, and the sixth, at x 2.3, flags.
        honey.move(0.3, 64.0, true, 5);
        assertEquals(0, honey.violations(NoSlowD.class));
        honey.move(0.3, 64.0, true);
        assertEquals(1, honey.violations(NoSlowD.class));

        final Harness stone = new Harness();
        stone.move(0.3, 64.0, true, 10);
        assertEquals(0, stone.violations(NoSlowD.class));
    }

    @Test
    void noSlowEFlagsMovingFastInABerryBushUnlessSpeedRaisesTheLimit() throws Exception {
        final Harness bush = new Harness();
        for (int blockX = 0; blockX < 5; blockX++) {
            // The bush is at foot height, y 64. Six moves of 0.2 reach x 1.7 and flag once.
            bush.setBlock(blockX, 64, 0, Material.SWEET_BERRY_BUSH);
        }
        bush.move(0.2, 64.0, true, 6);
        assertEquals(1, bush.violations(NoSlowE.class));

        bush.player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1));
        // Moving back by 0.2 eight times ends at x 0.1, still inside the bushes, yet with Speed
        // added there is no new violation.
        bush.move(-0.2, 64.0, true, 8);
        assertEquals(1, bush.violations(NoSlowE.class));
    }

    @Test
    void exemptStatesAndLagSilenceSpeed() throws Exception {
        final Harness joined = new Harness();
        // No standing ticks first, so the player counts as just joined and the fast moves pass.
        joined.move(1.0, 64.5, false, 4);
        assertEquals(0, joined.violations(SpeedC.class));

        final List<Consumer<Harness>> exemptStates = List.of(
                harness -> harness.player.setGameMode(GameMode.CREATIVE),
                harness -> harness.call(new PlayerTeleportEvent(harness.player, TeleportCause.PLUGIN)),
                harness -> IntStream.range(0, 6).forEach(blockX -> harness.setBlock(blockX, 65, 1, Material.LADDER)));
        for (final Consumer<Harness> exemptState : exemptStates) {
            final Harness harness = new Harness();
            harness.stand(20);
            exemptState.accept(harness);
            harness.move(1.0, 64.5, false, 4);
            assertEquals(0, harness.violations(SpeedC.class));
        }

        final Harness lagging = new Harness();
        lagging.stand(20);
        // Two server ticks 100 ms apart by the wall clock lower the reported TPS under 18, so
        // shouldSkip holds for every check.
        lagging.server.tick();
        Thread.sleep(100L);
        lagging.server.tick();
        lagging.move(1.0, 64.5, false, 4);
        assertEquals(0, lagging.violations(SpeedC.class));
    }

    @Test
    void positionProcessorReadsMovesAndTheBlocksAround() throws Exception {
        final Harness harness = new Harness();
        harness.setBlock(0, 63, 0, Material.ICE);
        // Traced: standing at x 0.5 on ice, then ground at x 0.8, air at x 1.2 and y 64.5, and air
        // again at y 65.0 without moving sideways.
        harness.stand(1);
        harness.move(0.3, 64.0, true);
        harness.move(0.4, 64.5, false);
        harness.move(0.0, 65.0, false);
        final PositionProcessor position = harness.data().getPositionProcessor(new Object[0]);
        assertEquals(0.0, position.getDeltaXZ(new Object[0]), 1.0E-9);
        assertEquals(0.4, position.getLastDeltaXZ(new Object[0]), 1.0E-9);
        assertEquals(0.5, position.getDeltaY(new Object[0]), 1.0E-9);
        assertEquals(2, position.getAirTicks(new Object[0]));
        // On the ice until the move to x 1.2 took the player off it
        assertEquals(2, position.getSinceIceTicks(new Object[0]));
        // The player never touched slime, so the count is far beyond any real run.
        assertTrue(position.getSinceSlimeTicks(new Object[0]) > 1000);

        // Stone just above the head at x 1.2: standing at y 64, the head reaches 65.8 under a
        // block that starts at 66.
        harness.setBlock(1, 66, 0, Material.STONE);
        harness.move(0.0, 64.0, true);
        assertEquals(0, position.getAirTicks(new Object[0]));
        assertEquals(0, position.getSinceBlockNearHeadTicks(new Object[0]));
    }

    @Test
    void speedLimitsGrowWithTheSpeedEffectAndTheWalkSpeed() throws Exception {
        final Harness harness = new Harness();
        harness.stand(1);
        assertEquals(0.36, PlayerUtil.getBaseSpeed(new Object[]{harness.data(), 0L}), 1.0E-6);
        // With these arguments MoveUtil hands the 0.17 back unchanged.
        assertEquals(0.17, MoveUtil.getBaseSpeed(new Object[]{harness.data(), 0L, 0.17f}), 1.0E-6);

        harness.player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1));
        harness.player.setWalkSpeed(0.4f);
        harness.stand(1);
        // 1.4 comes from the Speed effect and 2.0 from walk speed 0.4 against the default 0.2:
        // 0.36 × 1.4 × 2.0 = 1.008.
        assertEquals(0.36 * 1.4 * 2.0, PlayerUtil.getBaseSpeed(new Object[]{harness.data(), 0L}), 1.0E-6);
    }
}
