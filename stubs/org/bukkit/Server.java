package org.bukkit;

import io.github.repooper.packetevents.PacketEvents;
import io.github.repooper.packetevents.event.PacketReceiveEvent;
import io.github.repooper.packetevents.packetwrappers.RawPacket;
import io.github.repooper.packetevents.packetwrappers.WrappedPacketInFlying;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server (a plain host, not a rebuilt server). It loads the plug-in that plugin.yml's
 * {@code main:} names and enables it, joins and quits players, calls events on the registered handlers, hands a
 * player's packets to the packet listeners before it moves the player, and measures its own tick rate.
 */
public class Server {

    private static final String VERSION = "1.17.1-R0.1-SNAPSHOT";
    private static final int TICKS_MEASURED = 20;

    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager(logger);
    private final World world = new World();
    private final Deque<Long> tickTimes = new ArrayDeque<>();
    private final File pluginsFolder;

    public Server(final File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        if (logger.getHandlers().length == 0) {
            final ConsoleHandler console = new ConsoleHandler();
            console.setFormatter(new ConsoleFormatter());
            logger.addHandler(console);
            logger.setUseParentHandlers(false);
        }
        Bukkit.setServer(this);
        PacketEvents.load();
    }

    /** Loads the plug-in described by the plugin.yml on the class path and enables it. */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        final Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        final String name = (String) description.get("name");
        final JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name));
        logger.info("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public Player join(final String name) {
        final Player player = new Player(name, world.getSpawnLocation());
        world.getEntities().add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(final Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.getWorld().getEntities().remove(player);
    }

    /** A packet from the player, arrived at the given time (ms): the packet listeners see it before the server. */
    public void receive(final Player player, final RawPacket packet, final long timestamp) {
        // The event has no cancel flag here, so no listener can stop the packet; packetevents lets
        // a listener cancel a received packet.
        PacketEvents.get().callPacketReceive(new PacketReceiveEvent(player, packet, timestamp));
        final WrappedPacketInFlying flying = new WrappedPacketInFlying(packet);
        // A move event fires for every packet with a position, however small the move, and never
        // for look-only packets; CraftBukkit fires one only past a small distance or turn.
        if (flying.hasPosition()) {
            final PlayerMoveEvent event = new PlayerMoveEvent(player);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                player.setLocation(new Location(player.getWorld(), flying.getX(), flying.getY(), flying.getZ()));
            }
        }
    }

    public void tick() {
        tickTimes.addLast(System.nanoTime());
        if (tickTimes.size() > TICKS_MEASURED) {
            tickTimes.removeFirst();
        }
    }

    /** Ticks per second over the last ticks, at most 20. */
    public double[] getTPS() {
        if (tickTimes.size() < 2) {
            return new double[]{20.0};
        }
        final double seconds = (tickTimes.getLast() - tickTimes.getFirst()) / 1.0E9;
        // One value, where Paper's getTPS gives averages over one, five and fifteen minutes.
        return new double[]{Math.min(20.0, (tickTimes.size() - 1) / seconds)};
    }

    public String getBukkitVersion() {
        return VERSION;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    private static final class ConsoleFormatter extends Formatter {

        @Override
        public String format(final LogRecord record) {
            final StringWriter out = new StringWriter();
            out.write("[" + record.getLevel() + "] " + formatMessage(record) + System.lineSeparator());
            if (record.getThrown() != null) {
                record.getThrown().printStackTrace(new PrintWriter(out));
            }
            return out.toString();
        }
    }
}
