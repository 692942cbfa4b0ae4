package io.github.repooper.packetevents;

import io.github.repooper.packetevents.event.PacketListener;
import io.github.repooper.packetevents.event.PacketReceiveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the packetevents library's entry point (outside code): keeps the registered packet listeners and
 * hands them each packet the host receives. The host loads it anew when it starts.
 */
public final class PacketEvents {

    private static PacketEvents instance = new PacketEvents();

    private final List<PacketListener> listeners = new ArrayList<>();

    private PacketEvents() {
    }

    public static PacketEvents get() {
        return instance;
    }

    public static void load() {
        instance = new PacketEvents();
    }

    public void registerListener(final PacketListener listener) {
        listeners.add(listener);
    }

    public void callPacketReceive(final PacketReceiveEvent event) {
        // Called in registration order; packetevents orders listeners by priority.
        for (final PacketListener listener : listeners) {
            listener.onPacketReceive(event);
        }
    }
}
