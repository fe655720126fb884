// Stand-in for Minecraft's dedicated server: not the game. It starts the mods on the class path,
// fires their events and runs console lines (join, use, as, stop, or a console command).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hisroyalty.cobbledgacha.block.GachaMachineBlock;
import com.hisroyalty.cobbledgacha.block.GachaMachineBlockEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_6862;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path gameDir;
    private final Map<String, class_3222> players = new HashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3218 world = new class_3218();

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Started by the launcher with its arguments: --gameDir DIR (default: the current folder). */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : ".");
        FabricLoader.getInstance().setGameDir(gameDir);
        ClassLoader loader = MinecraftServer.class.getClassLoader();
        for (JsonObject mod : FabricLoader.modJsons(loader)) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            for (JsonElement main : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString(), true, loader).getConstructor().newInstance()).onInitialize();
            }
        }
        MinecraftServer server = new MinecraftServer(gameDir);
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(server.dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        }
        // SERVER_STARTING is not fired here, while Fabric on a real server fires it before
        // SERVER_STARTED.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(server));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) server.runLine(line.trim());
        }
        // Only SERVER_STOPPING fires here, while a real server also fires SERVER_STOPPED once
        // shutdown ends.
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.onServerStopping(server));
    }

    private void runLine(String line) {
        String[] words = line.split("\\s+", 3);
        class_3222 player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "join" -> {
                players.put(words[1], new class_3222(words[1]));
                System.out.println(words[1] + " joined the game");
            }
            case "use", "as" -> {
                if (player == null || words.length < 3) {
                    System.out.println("No player was found");
                } else if (words[0].equals("as")) {
                    execute(words[2], new class_2168(this, player, 0));
                } else {
                    String[] tagAndLevel = words[2].split("\\s+");
                    int level = tagAndLevel.length > 1 ? Integer.parseInt(tagAndLevel[1]) : 0;
                    GachaMachineBlock machine = new GachaMachineBlock(new class_6862<>(new class_2960("cobbledgacha", tagAndLevel[0])));
                    machine.processCurrencyInsertion(world, new class_2338(), new class_1799(1), player, new GachaMachineBlockEntity(level));
                }
            }
            default -> execute(line, new class_2168(this, null, 4));
        }
    }

    private void execute(String command, class_2168 source) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /** The online player of that name, or null. */
    public class_3222 player(String name) {
        return players.get(name);
    }

    /** getSavePath: inside the world folder, DIR/world. */
    public Path method_27050(class_5218 savePath) {
        // The world folder is always named world here, while a real dedicated server takes its
        // name from level-name in server.properties.
        return gameDir.resolve("world").resolve(savePath.relativePath()).normalize();
    }
}
