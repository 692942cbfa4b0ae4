/*
 * Measures the milliseconds between successive arm-animation packets. Before the first click
 * lastClick is 0, so the first delay equals that packet's whole timestamp.
 */
package me.frep.vulcan.spigot;

/** Times the player's clicks (arm animations). */
public class ClickProcessor {

    private long lastClick;
    private long delay;

    void handle(final Packet packet) {
        if (packet.isArmAnimation(new Object[0])) {
            delay = packet.getTimestamp() - lastClick;
            lastClick = packet.getTimestamp();
        }
    }

    /** The ms between the last two clicks. */
    public long getDelay(final Object[] args) {
        return delay;
    }
}
