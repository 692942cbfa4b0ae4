/*
 * Wraps a Bukkit event so the event-taking check can ask its kind and get the event back. isLaunch
 * is true only for projectile launches, and getWrapper returns this same object.
 */
package me.frep.vulcan.spigot;

import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileLaunchEvent;

/** A Bukkit event handed to the checks that take events. */
public class CheckEvent {

    private final Event event;

    public CheckEvent(final Event event) {
        this.event = event;
    }

    public boolean isLaunch(final Object[] args) {
        return event instanceof ProjectileLaunchEvent;
    }

    public CheckEvent getWrapper(final Object[] args) {
        return this;
    }

    public Event getEvent(final Object[] args) {
        return event;
    }
}
