/*
 * Sends click packets through Harness at exact delays to drive the Auto Clicker checks. E must
 * flag steady delays but not random ones and must pause while the player digs. F must flag delays
 * drawn from few distinct values. The last test pins the click delay and the two statistics the
 * checks rely on.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.repooper.packetevents.packettype.PacketType;
import io.github.repooper.packetevents.packetwrappers.PlayerDigType;

import java.util.List;
import java.util.Random;

import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerE;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerF;

import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

class ClickChecksTest {

    @Test
    void autoClickerEFlagsSteadyClicksButNotHumanOnesNorWhileDigging() throws Exception {
        final Harness steady = new Harness();
        // The first click has no delay before it; the next 150 fill three samples, the third past max-buffer 2
        steady.clicks(100L, 150);
        assertEquals(0, steady.violations(AutoClickerE.class));
        steady.click(100L);
        assertEquals(1, steady.violations(AutoClickerE.class));
        // A pause clears the sample: the next 50 steady clicks make a whole sample of their own
        steady.clicks(100L, 30);
        steady.click(6000L);
        steady.clicks(100L, 50);
        assertEquals(2, steady.violations(AutoClickerE.class));

        final Harness human = new Harness();
        // A fixed seed makes the random delays the same on every run.
        final Random random = new Random(7L);
        for (int click = 0; click < 200; click++) {
            // nextInt(160) yields 0 to 159, so the delays spread from 60 to 219 ms.
            human.click(60L + random.nextInt(160));
        }
        assertEquals(0, human.violations(AutoClickerE.class));

        final Harness digging = new Harness();
        // While digging, steady clicks must not count, even 200 of them.
        digging.send(0L, PacketType.BLOCK_DIG, PlayerDigType.START_DESTROY_BLOCK);
        digging.clicks(100L, 200);
        assertEquals(0, digging.violations(AutoClickerE.class));
        // A block that breaks at once sends no stop dig: its breaking ends the digging
        digging.call(new BlockBreakEvent(digging.player));
        digging.clicks(100L, 150);
        // One violation here matches the steady case: after the break, 150 clicks fill three
        // samples.
        assertEquals(1, digging.violations(AutoClickerE.class));
    }

    @Test
    void autoClickerFFlagsClicksOverFewDistinctDelays() throws Exception {
        final Harness few = new Harness();
        for (int click = 0; click < 151; click++) {
            // click % 5 repeats five delays, 100 to 104 ms, so every sample holds just five
            // distinct values.
            few.click(100L + click % 5);
        }
        assertEquals(1, few.violations(AutoClickerF.class));

        final Harness many = new Harness();
        for (int click = 0; click < 200; click++) {
            // Forty distinct delays, 100 to 139 ms, are enough to stay clear of F.
            many.click(100L + click % 40);
        }
        assertEquals(0, many.violations(AutoClickerF.class));
    }

    @Test
    void clickDelayVarianceAndDistinctValuesAreMeasured() throws Exception {
        final Harness harness = new Harness();
        harness.click(100L);
        harness.click(137L);
        // The delay is the gap since the previous click: 137 ms, not the absolute time.
        assertEquals(137L, harness.data().getClickProcessor(new Object[0]).getDelay(new Object[0]));

        // For 1, 2, 3, 4 the mean is 2.5, and the squared deviations 2.25 + 0.25 + 0.25 + 2.25 sum
        // to the expected 5.0.
        assertEquals(5.0, MathUtil.getVariance(new Object[]{0L, List.of(1L, 2L, 3L, 4L)}), 1.0E-9);
        // 100 repeats, so only 100 and 101 are counted.
        assertEquals(2, MathUtil.getDistinct(new Object[]{List.of(100L, 100L, 101L)}));
    }
}
