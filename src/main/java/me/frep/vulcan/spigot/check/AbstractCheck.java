/*
 * Base of every per-player check. A subclass receives events through handle, raises and lowers the
 * buffer itself, compares it with maxBuffer, and calls fail, which counts a violation and logs it.
 * The CheckInfo annotation is read once in the constructor and names the check both in the
 * settings lookup and in the log line. Arguments arrive as Object arrays and are read by position.
 */
package me.frep.vulcan.spigot.check;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;

/**
 * A check of one player. Its buffer counts suspicious events so that a check fails only once its buffer passes
 * the check's {@code max-buffer} setting.
 */
public abstract class AbstractCheck {

    protected final PlayerData data;
    /**
     * The same object as data, under a second name.
     */
    protected final PlayerData playerData;
    protected final double maxBuffer;
    private final CheckInfo checkInfo;
    private double buffer;
    private int violations;

    public AbstractCheck(final PlayerData data) {
        this.data = data;
        this.playerData = data;
        // Read before maxBuffer, because the max-buffer setting is looked up through it.
        this.checkInfo = getClass().getAnnotation(CheckInfo.class);
        this.maxBuffer = Config.getMaxBuffer(checkInfo);
    }

    public abstract void handle(Object[] args);

    /** Whether any of the exempt types (args[0]) holds for the player now. */
    public boolean isExempt(final Object[] args) {
        // args[0] must be an ExemptType array. The first match returns true, and an empty array
        // gives false.
        for (final ExemptType type : (ExemptType[]) args[0]) {
            if (type.isExempt(data)) {
                return true;
            }
        }
        return false;
    }

    public double increaseBuffer(final Object[] args) {
        // Pre-increment returns the new value, so a caller can compare the result with maxBuffer
        // at once. There is no upper bound.
        return ++buffer;
    }

    public void decreaseBuffer(final Object[] args) {
        // Clamped at zero: a buffer of 0.5 becomes 0.0, not -0.5, so a later rise starts from
        // zero.
        buffer = Math.max(0.0, buffer - 1.0);
    }

    public void decayBuffer(final Object[] args) {
        // A quarter per call, so four decays undo one increase. This is also clamped at zero.
        buffer = Math.max(0.0, buffer - 0.25);
    }

    /** Counts a violation and alerts the console with its info (args[1]). */
    public void fail(final Object[] args) {
        // Counted before the log line, so the first failure reads VL 1.
        violations++;
        // args[1] is the detail text. args[0] is not read here.
        Bukkit.getLogger().info(data.getPlayer(new Object[0]).getName() + " failed " + checkInfo.name() + " "
                + checkInfo.type() + " (" + checkInfo.complexType() + ") VL " + violations + ": " + args[1]);
    }

    /** Whether the check should wait, as it does while the server lags. */
    public boolean shouldSkip(final Object[] args) {
        // Ignores its arguments and depends only on server TPS, so every check of every player
        // waits at the same time.
        return ServerUtil.isLagging(new Object[0]);
    }

    public int getTicks(final Object[] args) {
        return data.getTicks();
    }

    public int getViolations() {
        return violations;
    }
}
