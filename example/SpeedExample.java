/*
 * Drives the plug-in end to end with a scripted player. Each move advances the server one tick and
 * delivers one position packet stamped with the current wall-clock time, so the player's data
 * counts exactly one tick per call.
 */
import io.github.repooper.packetevents.packettype.PacketType;
import io.github.repooper.packetevents.packetwrappers.RawPacket;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Does the server's part: starts the stand-in server, which loads and enables the plug-in from its plugin.yml,
 * joins a player and receives its position packets: a second standing still, then a jump that carries the player
 * far too fast through the air. The plug-in's alerts show in the console.
 */
public final class SpeedExample {

    public static void main(final String[] args) throws Exception {
        final Server server = new Server(new File("target", "plugins"));
        server.loadPlugin();
        final Player player = server.join("Alex");
        System.out.println("Alex joined and stands still for a second");
        double x = 0.5;
        // Twenty packets raise the tick count to 20, so the JOINED exemption, which holds only
        // below 20, is over before the jump.
        for (int tick = 0; tick < 20; tick++) {
            move(server, player, x, 64.0, true);
        }
        System.out.println("Alex jumps and moves 1.5 blocks a tick through the air");
        final double[] heights = {64.42, 64.75, 65.0, 65.17, 65.25};
        for (final double y : heights) {
            // Each air tick moves 1.5 blocks along x with z fixed, so the measured horizontal
            // delta is exactly 1.5.
            x += 1.5;
            move(server, player, x, y, false);
        }
    }

    private static void move(final Server server, final Player player, final double x, final double y,
                             final boolean onGround) throws InterruptedException {
        server.tick();
        server.receive(player, new RawPacket(PacketType.POSITION, onGround, x, y, 0.5), System.currentTimeMillis());
        // The 50 ms gap keeps packets well above the 5 ms burst threshold, so FAST never applies.
        Thread.sleep(50L);
    }
}
