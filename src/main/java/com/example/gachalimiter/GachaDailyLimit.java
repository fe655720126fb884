/*
 * Mod entry point: it ties the single DailyRollManager to the server lifecycle and registers the
 * /gachalimit admin command. The manager loads config and world data once the server has started,
 * and saves counts when it stops. The check, reset, setmax and categorias subcommands all read or
 * change that same instance, which other classes reach through getRollManager. Replies are built
 * from translation keys, with currency names passed through TextUtil.
 */
package com.example.gachalimiter;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GachaDailyLimit implements ModInitializer {
    public static final String MOD_ID = "gachadailylimit";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * One instance per process, reused across worlds because load replaces its data on each server
     * start.
     */
    private static final DailyRollManager ROLL_MANAGER = new DailyRollManager();

    public static DailyRollManager getRollManager() {
        return ROLL_MANAGER;
    }

    @Override
    public void onInitialize() {
        // Loading waits for SERVER_STARTED because the world data directory is taken from the
        // running server.
        ServerLifecycleEvents.SERVER_STARTED.register(ROLL_MANAGER::load);
        // Also writes out entries added without a save, such as the empty per-player maps created
        // by read-only checks.
        ServerLifecycleEvents.SERVER_STOPPING.register((server) -> ROLL_MANAGER.save());

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The method_9259(2) requirement sits on the root node, so every subcommand below is
            // reachable only through it.
            dispatcher.register(class_2170.method_9247("gachalimit")
                    .requires((src) -> src.method_9259(2))

                    .then(class_2170.method_9247("check")
                            .then(class_2170.method_9244("jugador", class_2186.method_9305())
                                    .executes(ctx -> {
                                        class_3222 target = class_2186.method_9315(ctx, "jugador");
                                        class_5250 msg = class_2561.method_43469("gachadailylimit.command.check_header",
                                                target.method_5477().getString());
                                        for (String tagPath : ROLL_MANAGER.getTagPaths()) {
                                            String category = ROLL_MANAGER.resolveCategory(tagPath);
                                            // Tags that share a category each report the full
                                            // maximum, because counts are per tag. For example,
                                            // two relic_coin tags can each show 5 of 5.
                                            int restantes = ROLL_MANAGER.getRemaining(target.method_5667(), tagPath);
                                            int max = ROLL_MANAGER.getLimit(category);
                                            msg.method_10852(class_2561.method_43469("gachadailylimit.command.check_entry",
                                                    TextUtil.currencyName(ROLL_MANAGER.displayName(category)), tagPath, restantes, max));
                                        }
                                        // Passes false here, whereas the subcommands that change
                                        // state pass true.
                                        ctx.getSource().method_9226(() -> msg, false);
                                        return 1;
                                    })))

                    .then(class_2170.method_9247("reset")
                            .then(class_2170.method_9244("jugador", class_2186.method_9305())
                                    .executes(ctx -> {
                                        class_3222 target = class_2186.method_9315(ctx, "jugador");
                                        ROLL_MANAGER.resetPlayer(target.method_5667());
                                        ctx.getSource().method_9226(() -> class_2561.method_43469("gachadailylimit.command.reset_player",
                                                target.method_5477().getString()), true);
                                        return 1;
                                    }))
                            .executes(ctx -> {
                                // With no player argument, reset clears every player's counts.
                                ROLL_MANAGER.resetAll();
                                ctx.getSource().method_9226(() -> class_2561.method_43471("gachadailylimit.command.reset_all"), true);
                                return 1;
                            }))

                    .then(class_2170.method_9247("setmax")
                            .then(class_2170.method_9244("categoria", StringArgumentType.word())
                                    .then(class_2170.method_9244("cantidad", IntegerArgumentType.integer(0))
                                            .executes(ctx -> {
                                                String categoria = StringArgumentType.getString(ctx, "categoria");
                                                int cantidad = IntegerArgumentType.getInteger(ctx, "cantidad");
                                                // IntegerArgumentType.integer(0) rejects negatives,
                                                // so setLimit's clamp is never needed from here. A
                                                // category word that no tag maps to is still stored.
                                                // It then appears in categorias but limits no roll,
                                                // since resolveCategory returns only mapped
                                                // categories or the default.
                                                ROLL_MANAGER.setLimit(categoria, cantidad);
                                                ctx.getSource().method_9226(() -> class_2561.method_43469("gachadailylimit.command.setmax",
                                                        categoria, cantidad), true);
                                                return 1;
                                            }))))

                    .then(class_2170.method_9247("categorias")
                            .executes(ctx -> {
                                // Lists raw category ids with their effective limits; display
                                // names are not used here.
                                Set<String> categorias = ROLL_MANAGER.getCategories();
                                class_5250 msg = class_2561.method_43471("gachadailylimit.command.categories_header");
                                for (String categoria : categorias) {
                                    msg.method_10852(class_2561.method_43469("gachadailylimit.command.categories_entry",
                                            categoria, ROLL_MANAGER.getLimit(categoria)));
                                }
                                ctx.getSource().method_9226(() -> msg, false);
                                return 1;
                            })));
        });

        LOGGER.info("Gacha Daily Limit inicializado.");
    }
}
