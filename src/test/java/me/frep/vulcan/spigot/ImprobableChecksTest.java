/*
 * Tests the Improbable checks. Each one flags when a player's violation total in a category passes
 * a threshold, and only on a given packet: attack, flying, click or transaction. Each test first
 * builds violations through other checks up to the threshold, shows that no flag appears there,
 * and then passes the threshold by one more event.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.repooper.packetevents.packettype.PacketType;
import io.github.repooper.packetevents.packetwrappers.EntityUseAction;
import io.github.repooper.packetevents.packetwrappers.PlayerDigType;

import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableB;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableC;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableD;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableE;

import org.junit.jupiter.api.Test;

/** The thresholds are config.yml's: 10 combat, 20 movement, 20 player, 10 Auto Clicker and 40 in all. */
class ImprobableChecksTest {

    @Test
    void improbableAFlagsAnAttackPastTheCombatThresholdOnceAMinute() throws Exception {
        final Harness harness = new Harness();
        // With no combat violations yet, an attack is below the threshold.
        harness.send(0L, PacketType.USE_ENTITY, EntityUseAction.ATTACK);
        assertEquals(0, harness.violations(ImprobableA.class));
        // Auto Clicker E and F both fail each sample of steady clicks from the third on: 12 violations
        harness.clicks(100L, 401);
        assertEquals(12, harness.data().getCombatViolations());
        // An interact is not an attack, so it is not judged even past the threshold.
        harness.send(0L, PacketType.USE_ENTITY, EntityUseAction.INTERACT);
        assertEquals(0, harness.violations(ImprobableA.class));
        // Two attacks past 10 give a single violation: the second attack does not count again.
        harness.send(0L, PacketType.USE_ENTITY, EntityUseAction.ATTACK);
        harness.send(0L, PacketType.USE_ENTITY, EntityUseAction.ATTACK);
        assertEquals(1, harness.violations(ImprobableA.class));
    }

    @Test
    void improbableBFlagsAFlyingPacketPastTheMovementThreshold() throws Exception {
        final Harness harness = new Harness();
        // Twenty ground ticks come first. Without them, a player who has just joined does not trip
        // Speed C.
        harness.stand(20);
        // Speed C fails each of these moves but the first
        harness.move(1.0, 64.5, false, 21);
        assertEquals(0, harness.violations(ImprobableB.class));
        // Speed C passes 20, and Improbable B flags once, not once per move.
        harness.move(1.0, 64.5, false, 2);
        assertEquals(1, harness.violations(ImprobableB.class));
    }

    @Test
    void improbableCFlagsAFlyingPacketPastThePlayerThreshold() throws Exception {
        final Harness harness = new Harness();
        // Bad Packets 4 fails each of these but the first
        harness.fallFlying(21);
        harness.stand(1);
        assertEquals(0, harness.violations(ImprobableC.class));
        // One more start makes 21, past 20, and the next flying packet flags.
        harness.fallFlying(1);
        harness.stand(1);
        assertEquals(1, harness.violations(ImprobableC.class));
    }

    @Test
    void improbableDFlagsAClickPastTheAutoClickerThresholdUnlessDigging() throws Exception {
        final Harness harness = new Harness();
        harness.clicks(100L, 401);
        // The count stays at 10 until the 401st click raises it to 12, so no click judged by D has
        // yet passed 10.
        assertEquals(12, harness.data().getAutoClickerViolations());
        assertEquals(0, harness.violations(ImprobableD.class));
        // A started dig keeps the next click from flagging.
        harness.send(0L, PacketType.BLOCK_DIG, PlayerDigType.START_DESTROY_BLOCK);
        harness.click(100L);
        assertEquals(0, harness.violations(ImprobableD.class));
        // Aborting the dig ends it, so the next click flags.
        harness.send(0L, PacketType.BLOCK_DIG, PlayerDigType.ABORT_DESTROY_BLOCK);
        harness.click(100L);
        assertEquals(1, harness.violations(ImprobableD.class));
    }

    @Test
    void improbableEFlagsATransactionPastTheTotalThreshold() throws Exception {
        final Harness harness = new Harness();
        // By the counts the other tests show, 30 moves give 29 Speed C violations and five starts
        // give 4 Bad Packets 4 violations: 33 in all, under 40.
        harness.stand(20);
        harness.move(1.0, 64.5, false, 30);
        harness.fallFlying(5);
        harness.send(0L, PacketType.TRANSACTION);
        assertEquals(0, harness.violations(ImprobableE.class));
        // Ten more starts add 10, giving 43 in all, past 40, and the next transaction flags.
        harness.fallFlying(10);
        harness.send(0L, PacketType.TRANSACTION);
        assertEquals(1, harness.violations(ImprobableE.class));
    }
}
