// Stand-in for Minecraft's ServerCommandSource (class_2168): the console (level 4) or a player (level 0).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // Ignores broadcastToOps, which in Minecraft also relays feedback to operators.
        send(feedback.get());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        // Sent unstyled, whereas Minecraft shows errors in red.
        send(message);
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    private void send(class_2561 message) {
        if (player != null) {
            player.method_7353(message, false);
        } else {
            System.out.println(message.getString());
        }
    }
}
