/*
 * Tracks how many times each player has rolled each currency tag on the current day, and enforces
 * a daily maximum per category. Configuration is a global JSON file read by loadConfig: it holds
 * the tag-to-category map, the limits and the display names. Roll counts live in a per-world
 * data.json, and its path is set only by load, so save writes nothing before then. The roll
 * methods and resetPlayer first run checkDailyReset, which clears every count when the stored date
 * is not today. Every public method is synchronized on the instance, so config and data are only
 * touched under that lock.
 */
package com.example.gachalimiter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class DailyRollManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("gachadailylimit");
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("config.json");

    /**
     * Serialized shape of data.json. The date field is the LocalDate.toString() day the counts
     * belong to, and rolls maps each player UUID string to a map of tag path to rolls used. Counts
     * are keyed by tag path, not by category, so two tags in one category each get the full limit.
     */
    private static class DataModel {
        String date = LocalDate.now().toString();
        Map<String, Map<String, Integer>> rolls = new HashMap<>();
    }

    /**
     * Serialized shape of config.json. Gson builds it through the implicit no-arg constructor, so
     * these initializers fill any field the file omits.
     */
    private static class ConfigModel {
        int defaultDailyLimit = 5;
        Map<String, Integer> categoryLimits = GachaCurrencyCategories.defaultCategoryLimits();
        Map<String, String> tagCategories = GachaCurrencyCategories.defaultTagCategories();
        Map<String, String> displayNames = GachaCurrencyCategories.defaultDisplayNames();
    }

    private DataModel data = new DataModel();
    private ConfigModel config = new ConfigModel();
    /**
     * Stays null until load runs, and save returns early while it is null.
     */
    private Path dataFile = null;

    /**
     * Runs on server start. If data.json is missing or unreadable, the fresh DataModel stamped
     * with today is kept and the error is only logged.
     */
    public synchronized void load(MinecraftServer server) {
        // La config es global (config/), los datos de jugador son por mundo
        loadConfig();

        Path worldDataDir = server.method_27050(class_5218.field_24188)
                .resolve(GachaDailyLimit.MOD_ID);
        this.dataFile = worldDataDir.resolve("data.json");

        // Estado limpio por si se ha jugado antes en otro mundo
        this.data = new DataModel();
        try {
            Files.createDirectories(worldDataDir);
            if (Files.exists(dataFile)) {
                try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
                    DataModel loaded = GSON.fromJson(r, DataModel.class);
                    // Gson yields null for an empty file, so the fresh model is kept rather than
                    // setting data to null.
                    if (loaded != null) data = loaded;
                }
            }
        } catch (IOException | JsonParseException e) {
            GachaDailyLimit.LOGGER.error("No se pudieron cargar los datos de Gacha Daily Limit para este mundo", e);
        }
        // Counts saved on an earlier day are dropped at once, and the file is rewritten with
        // today's date.
        checkDailyReset();
    }

    /**
     * A missing file is created from the defaults. On a read or parse error the config already in
     * memory is kept (the built-in defaults on first load) and the file is not overwritten.
     */
    private void loadConfig() {
        try {
            Files.createDirectories(CONFIG_DIR);
            if (Files.exists(CONFIG_FILE)) {
                try (Reader r = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
                    ConfigModel loaded = GSON.fromJson(r, ConfigModel.class);
                    if (loaded != null) {
                        config = loaded;
                        fillMissingDefaults();
                    }
                }
            } else {
                saveConfig();
            }
        } catch (IOException | JsonParseException e) {
            GachaDailyLimit.LOGGER.error("No se pudo cargar la configuración de Gacha Daily Limit", e);
        }
    }

    /**
     * Gives every category named in tagCategories a limit and a display name. For example, adding
     * tag "x" mapped to "gems" adds gems with defaultDailyLimit, and sets its display name to
     * "gems", which TextUtil shows literally because it lacks the key prefix. The file is
     * rewritten only when something was added.
     */
    private void fillMissingDefaults() {
        boolean changed = false;
        for (String category : config.tagCategories.values()) {
            if (!config.categoryLimits.containsKey(category)) {
                config.categoryLimits.put(category, config.defaultDailyLimit);
                changed = true;
            }
            if (!config.displayNames.containsKey(category)) {
                config.displayNames.put(category, category);
                changed = true;
            }
        }
        if (changed) saveConfig();
    }

    /**
     * Overwrites data.json in full. If writing fails, the error is only logged and memory no
     * longer matches the file.
     */
    public synchronized void save() {
        if (dataFile == null) return;
        try {
            Files.createDirectories(dataFile.getParent());
            try (Writer w = Files.newBufferedWriter(dataFile, StandardCharsets.UTF_8)) {
                GSON.toJson(data, w);
            }
        } catch (IOException e) {
            GachaDailyLimit.LOGGER.error("No se pudieron guardar los datos de Gacha Daily Limit", e);
        }
    }

    private void saveConfig() {
        try {
            Files.createDirectories(CONFIG_DIR);
            try (Writer w = Files.newBufferedWriter(CONFIG_FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(config, w);
            }
        } catch (IOException e) {
            GachaDailyLimit.LOGGER.error("No se pudo guardar la configuración de Gacha Daily Limit", e);
        }
    }

    /**
     * Compares the string from LocalDate.now() in the JVM's default zone with the stored date. Any
     * difference, including a clock moved backwards, clears all players' counts and saves.
     */
    private void checkDailyReset() {
        String today = LocalDate.now().toString();
        if (!today.equals(data.date)) {
            data.date = today;
            data.rolls.clear();
            save();
        }
    }

    /**
     * Tags absent from tagCategories fall into DEFAULT_CATEGORY.
     */
    public synchronized String resolveCategory(String tagPath) {
        return config.tagCategories.getOrDefault(tagPath, GachaCurrencyCategories.DEFAULT_CATEGORY);
    }

    public synchronized String displayName(String category) {
        return config.displayNames.getOrDefault(category, category);
    }

    /**
     * A category with no entry uses defaultDailyLimit.
     */
    public synchronized int getLimit(String category) {
        return config.categoryLimits.getOrDefault(category, config.defaultDailyLimit);
    }

    /**
     * Negative values become 0, which blocks every roll in that category because used < 0 never
     * holds. An unknown category is added as given.
     */
    public synchronized void setLimit(String category, int max) {
        config.categoryLimits.put(category, Math.max(0, max));
        saveConfig();
    }

    /**
     * New players get an empty map stored in data, so even read-only checks add their key; it is
     * written only by the next save.
     */
    private Map<String, Integer> playerRolls(UUID playerId) {
        return data.rolls.computeIfAbsent(playerId.toString(), k -> new HashMap<>());
    }

    /**
     * A roll is allowed while the count for this tag is below its category limit. With limit 5,
     * counts 0 to 4 pass and 5 fails.
     */
    public synchronized boolean hasRollsRemaining(UUID playerId, String tagPath) {
        checkDailyReset();
        int used = playerRolls(playerId).getOrDefault(tagPath, 0);
        return used < getLimit(resolveCategory(tagPath));
    }

    public synchronized int getRemaining(UUID playerId, String tagPath) {
        checkDailyReset();
        int used = playerRolls(playerId).getOrDefault(tagPath, 0);
        // Clamped at 0 because a lowered limit can drop below the count already used: used 4 after
        // setmax to 3 gives 0, not -1.
        return Math.max(0, getLimit(resolveCategory(tagPath)) - used);
    }

    // Devuelve las tiradas restantes tras registrar la nueva.
    public synchronized int recordRoll(UUID playerId, String tagPath) {
        checkDailyReset();
        Map<String, Integer> rolls = playerRolls(playerId);
        // The count rises even past the limit, so hasRollsRemaining has to be checked first to
        // enforce it. With limit 5 and used 4, it stores 5 and returns 0.
        int used = rolls.getOrDefault(tagPath, 0) + 1;
        rolls.put(tagPath, used);
        save();
        return Math.max(0, getLimit(resolveCategory(tagPath)) - used);
    }

    public synchronized void resetPlayer(UUID playerId) {
        // Runs the day check first so a stale day is cleared as a whole; then it removes this
        // player's counts for every tag.
        checkDailyReset();
        data.rolls.remove(playerId.toString());
        save();
    }

    /**
     * Unlike resetPlayer, this skips the day check and keeps the stored date.
     */
    public synchronized void resetAll() {
        data.rolls.clear();
        save();
    }

    public synchronized Set<String> getCategories() {
        // Returns a copy, so iterating it is not affected by later setLimit calls.
        return new LinkedHashSet<>(config.categoryLimits.keySet());
    }

    public synchronized Set<String> getTagPaths() {
        // The check command walks these, so a tag not listed here never shows there, even if it
        // has stored counts.
        return new LinkedHashSet<>(config.tagCategories.keySet());
    }
}
