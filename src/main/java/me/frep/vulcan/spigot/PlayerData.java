/*
 * Owns one player's processors and checks, and routes every packet through them in a fixed order.
 * The tick count comes first, then the four processors, then each packet check, so checks see
 * state already updated by the current packet. Events go only to the fast-bow check. Processors
 * stamp moments with the tick count, which getTicksSince turns back into elapsed packets.
 * Violation totals are summed on demand from the checks, grouped by package name.
 */
package me.frep.vulcan.spigot;

import java.util.List;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerE;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerF;
import me.frep.vulcan.spigot.check.impl.combat.fastbow.FastBowA;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowD;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowE;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedC;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets1;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets2;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets4;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableB;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableC;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableD;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableE;
import me.frep.vulcan.spigot.check.impl.player.inventory.InventoryA;
import me.frep.vulcan.spigot.check.impl.player.inventory.InventoryB;

import org.bukkit.entity.Player;

/** A joined player's processors and checks. Its ticks count the flying packets the player sent. */
public class PlayerData {

    // The key each check is handed: a positive key takes the checks down their real paths
    private static final long KEY = 0x5A17C3E94B2DL;
    // The tick of what has not happened yet, so that the ticks since it are many
    static final int NEVER = Integer.MIN_VALUE / 2;

    private final Player player;
    /**
     * Field initializers run before the constructor body, so the processors created here receive
     * this while player is still null.
     */
    private final ClickProcessor clickProcessor = new ClickProcessor();
    private final PositionProcessor positionProcessor;
    private final PotionProcessor potionProcessor = new PotionProcessor(this);
    private final VelocityProcessor velocityProcessor = new VelocityProcessor(this);
    private final ActionProcessor actionProcessor = new ActionProcessor(this);
    /**
     * Also kept outside the list, so packets can skip it and events reach it directly; being in
     * the list still counts its violations.
     */
    private final FastBowA fastBow = new FastBowA(this);
    private final List<AbstractCheck> checks;
    private int ticks;

    public PlayerData(final Player player) {
        this.player = player;
        // Created after player is set, because its constructor reads the player's location.
        this.positionProcessor = new PositionProcessor(this);
        // The Improbable checks come first, so they weigh the violations up to the packet before
        this.checks = List.of(new ImprobableA(this), new ImprobableB(this), new ImprobableC(this),
                new ImprobableD(this), new ImprobableE(this), new AutoClickerE(this), new AutoClickerF(this),
                fastBow, new NoSlowD(this), new NoSlowE(this), new SpeedC(this), new BadPackets1(this),
                new BadPackets2(this), new BadPackets4(this), new InventoryA(this), new InventoryB(this));
    }

    /** Updates the processors with a received packet, then hands it to every packet check. */
    public void handle(final Packet packet) {
        if (packet.isFlying(new Object[0])) {
            // Counted before any processor runs, so stamps taken for this packet carry the new
            // count.
            ticks++;
        }
        clickProcessor.handle(packet);
        actionProcessor.handle(packet);
        positionProcessor.handle(packet);
        potionProcessor.handle(packet);
        for (final AbstractCheck check : checks) {
            // The fast-bow check is skipped here; it receives only events, through the other
            // handle.
            if (check != fastBow) {
                check.handle(new Object[]{KEY, packet});
            }
        }
    }

    /** Hands an event to the check that takes events. */
    public void handle(final CheckEvent event) {
        fastBow.handle(new Object[]{KEY, event});
    }

    public Player getPlayer(final Object[] args) {
        return player;
    }

    public ClickProcessor getClickProcessor(final Object[] args) {
        return clickProcessor;
    }

    public PositionProcessor getPositionProcessor(final Object[] args) {
        return positionProcessor;
    }

    public PotionProcessor getPotionProcessor(final Object[] args) {
        return potionProcessor;
    }

    public VelocityProcessor getVelocityProcessor(final Object[] args) {
        return velocityProcessor;
    }

    public ActionProcessor getActionProcessor(final Object[] args) {
        return actionProcessor;
    }

    public List<AbstractCheck> getChecks() {
        return checks;
    }

    public int getTicks() {
        return ticks;
    }

    int getTicksSince(final int tick) {
        // Against NEVER (-1073741824) at tick 0 this gives 1073741824, larger than any exemption
        // window. It stays within int until the count passes 1073741823.
        return ticks - tick;
    }

    public int getCombatViolations() {
        return getViolations(".impl.combat.");
    }

    public int getMovementViolations() {
        return getViolations(".impl.movement.");
    }

    public int getPlayerViolations() {
        return getViolations(".impl.player.");
    }

    public int getAutoClickerViolations() {
        return getViolations(".autoclicker");
    }

    public int getTotalViolations() {
        return getViolations(".impl.");
    }

    // The violations of the checks whose package name holds the part
    private int getViolations(final String packagePart) {
        // A substring match on package names. AutoClickerE, in ...impl.combat.autoclicker, counts
        // toward combat, auto-clicker and total; FastBowA counts toward combat and total.
        return checks.stream().filter(check -> check.getClass().getPackageName().contains(packagePart))
                .mapToInt(AbstractCheck::getViolations).sum();
    }
}
