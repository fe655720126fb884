package com.example.gachalimiter;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each run starts the launcher as its own process in a fresh game folder and types console lines. */
class GachaDailyLimitTest {
    /**
     * A fresh folder per test, passed as --gameDir, so no test sees another test's config or
     * counts.
     */
    @TempDir
    Path dir;

    /**
     * Writes every line at once and closes stdin, then reads the whole output until the process
     * ends; the appended stop is what makes the server exit.
     */
    private String run(String... lines) throws Exception {
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotServer",
                "--gameDir", dir.toString()).redirectErrorStream(true).start();
        try (Writer in = server.outputWriter()) {
            // An argument may itself hold several lines, as the repeat calls build, since all
            // arguments are joined with newlines.
            in.write(String.join("\n", lines) + "\nstop\n");
        }
        String out = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, server.waitFor(), out);
        return out;
    }

    private JsonObject json(String file) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve(file))).getAsJsonObject();
    }

    private JsonObject config() throws Exception {
        return json("config/gachadailylimit/config.json");
    }

    /** The player's counts in data.json, or null. */
    private JsonObject rolls(String player) throws Exception {
        // Same derivation as the offline-mode UUID in class_1657, so a player name finds that
        // player's entry.
        String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8)).toString();
        // getAsJsonObject gives null when the player has no entry, which resetOfOnePlayer relies
        // on.
        return json("world/gachadailylimit/data.json").getAsJsonObject("rolls").getAsJsonObject(uuid);
    }

    @Test
    void startWritesDefaultConfigAndTodaysData() throws Exception {
        assertTrue(run().contains("Gacha Daily Limit inicializado."));
        JsonObject config = config();
        assertEquals(5, config.get("defaultDailyLimit").getAsInt());
        // Pins the sizes of the default maps: 20 tags spread over 6 categories, each category with
        // a limit and a display name.
        assertEquals(20, config.getAsJsonObject("tagCategories").size());
        assertEquals(6, config.getAsJsonObject("categoryLimits").size());
        assertEquals(6, config.getAsJsonObject("displayNames").size());
        assertEquals(LocalDate.now().toString(), json("world/gachadailylimit/data.json").get("date").getAsString());
    }

    @Test
    void restartFillsCategoryOfNewTag() throws Exception {
        run();
        JsonObject config = config();
        config.getAsJsonObject("tagCategories").addProperty("star_items", "star_coin");
        Files.writeString(dir.resolve("config/gachadailylimit/config.json"), config.toString());
        run();
        // The new star_items tag pointed at a category with no limit or name; after the restart
        // the mod has filled in defaultDailyLimit, 5, and the category id as its name.
        assertEquals(5, config().getAsJsonObject("categoryLimits").get("star_coin").getAsInt());
        assertEquals("star_coin", config().getAsJsonObject("displayNames").get("star_coin").getAsString());
    }

    @Test
    void earlierDayClearsCountsAtStart() throws Exception {
        Files.createDirectories(dir.resolve("world/gachadailylimit"));
        // A stored date before today with a count under key x; startup must replace the date and
        // empty rolls.
        Files.writeString(dir.resolve("world/gachadailylimit/data.json"),
                "{\"date\":\"2020-01-01\",\"rolls\":{\"x\":{\"currency_items\":3}}}");
        run();
        JsonObject data = json("world/gachadailylimit/data.json");
        assertEquals(LocalDate.now().toString(), data.get("date").getAsString());
        assertEquals(0, data.getAsJsonObject("rolls").size());
    }

    @Test
    void malformedFilesKeepDefaults() throws Exception {
        for (String file : new String[] {"world/gachadailylimit/data.json", "config/gachadailylimit/config.json"}) {
            Files.createDirectories(dir.resolve(file).getParent());
            // Truncated JSON in both files: the server must still exit cleanly and count against
            // the default limit, giving 4 of 5.
            Files.writeString(dir.resolve(file), "{\"rolls\":{");
        }
        assertTrue(run("join Steve", "use Steve currency_items").contains("[Steve] Relic Coin: 4 of 5"));
    }

    @Test
    void countsRollsThenRefuses() throws Exception {
        // Six rolls against a limit of 5: the first five count down from 4 to 0, and the sixth is
        // refused and not counted, so the stored count stays 5.
        String out = run("join Steve", "use Steve currency_items\n".repeat(6));
        assertTrue(out.contains("[Steve] Relic Coin: 4 of 5 daily rolls left.\n[Steve] Relic Coin: 3 of 5"
                + " daily rolls left.\n[Steve] Relic Coin: 2 of 5 daily rolls left.\n[Steve] Relic Coin: 1 of 5"
                + " daily rolls left.\n[Steve] Relic Coin: 0 of 5 daily rolls left.\n[Steve] Daily limit reached"
                + " for Relic Coin: you have used 5 of 5 rolls today.\n"), out);
        assertEquals(5, rolls("Steve").get("currency_items").getAsInt());
    }

    @Test
    void separateCountsAndUncountedRolls() throws Exception {
        // Counts are kept per tag while limits come from the tag's category: currency_items_3
        // starts its own Relic Coin count at 4 of 5, the fourth currency_items_4 roll is refused
        // at 3 of 3, and the roll with the trailing 1 leaves no currency_items_2 entry.
        String out = run("join Steve", "join Alex", "use Steve currency_items\n".repeat(5),
                "use Steve currency_items_3", "use Steve currency_items_4\n".repeat(4),
                "use Steve star_items", "use Steve currency_items_2 1", "use Alex currency_items");
        assertTrue(out.contains("[Steve] Relic Coin: 4 of 5 daily rolls left.\n[Steve] Diamond: 2 of 3"), out);
        assertTrue(out.contains("[Steve] Daily limit reached for Diamond: you have used 3 of 3 rolls today.\n"
                + "[Steve] Other currency: 4 of 5 daily rolls left.\n[Alex] Relic Coin: 4 of 5"), out);
        // Lenient parsing accepts the unquoted keys, and JsonObject equality ignores key order.
        assertEquals(JsonParser.parseString("{currency_items:5,currency_items_3:1,currency_items_4:3,star_items:1}"),
                rolls("Steve"));
        assertEquals(JsonParser.parseString("{currency_items:1}"), rolls("Alex"));
    }

    @Test
    void countsKeptOverRestart() throws Exception {
        run("join Steve", "use Steve currency_items\n".repeat(5));
        assertTrue(run("join Steve", "use Steve currency_items").contains("[Steve] Daily limit reached"));
        assertEquals(5, rolls("Steve").get("currency_items").getAsInt());
    }

    private String runAfterRolls(String... commands) throws Exception {
        return run("join Steve", "join Alex", "use Steve currency_items", "use Steve currency_items",
                "use Alex currency_items", String.join("\n", commands));
    }

    @Test
    void checkListsEveryTagInConfigOrder() throws Exception {
        String out = runAfterRolls("gachalimit check Steve");
        // Each search starts where the previous tag was found, so the tags must appear in
        // defaultTagCategories order; a missing one gives -1 and fails.
        int at = out.indexOf("Daily gacha rolls of Steve:");
        for (String tag : GachaCurrencyCategories.defaultTagCategories().keySet()) {
            assertTrue((at = out.indexOf(" (" + tag + "): ", at)) > 0, tag);
        }
        // Steve's 2 rolls of 5 leave 3; currency_items_4 was never used, so its Diamond limit is
        // untouched.
        assertTrue(out.contains("- Relic Coin (currency_items): 3 of 5 left"), out);
        assertTrue(out.contains("- Diamond (currency_items_4): 3 of 3 left"), out);
    }

    @Test
    void resetOfOnePlayer() throws Exception {
        assertTrue(runAfterRolls("gachalimit reset Steve").contains("Daily rolls of Steve reset."));
        // Reset removes the player's entry rather than zeroing it, and Alex's count stays.
        assertNull(rolls("Steve"));
        assertEquals(1, rolls("Alex").get("currency_items").getAsInt());
    }

    @Test
    void resetOfAll() throws Exception {
        assertTrue(runAfterRolls("gachalimit reset").contains("Daily rolls of every player reset."));
        assertEquals(0, json("world/gachadailylimit/data.json").getAsJsonObject("rolls").size());
    }

    @Test
    void setmaxSavesConfigAndAppliesAtOnce() throws Exception {
        // Lowering relic_coin to 2 with Steve at 2 rolls leaves 0 at once; star_coin is not a
        // default category yet is still saved.
        String out = runAfterRolls("gachalimit setmax relic_coin 2", "gachalimit check Steve", "gachalimit setmax star_coin 7");
        assertTrue(out.contains("Daily limit of relic_coin set to 2."), out);
        assertTrue(out.contains("- Relic Coin (currency_items): 0 of 2 left"), out);
        assertEquals(2, config().getAsJsonObject("categoryLimits").get("relic_coin").getAsInt());
        assertEquals(7, config().getAsJsonObject("categoryLimits").get("star_coin").getAsInt());
    }

    @Test
    void categoriasListsEveryLimit() throws Exception {
        assertTrue(run("gachalimit categorias").contains("Currency categories and daily limits:\n- relic_coin: 5\n"
                + "- apricorn: 5\n- diamond: 3\n- yarn: 5\n- koban_coin: 5\n- default: 5\n"));
    }

    @Test
    void refusedCommandsChangeNothing() throws Exception {
        // Each line fails in turn: -1 is under the minimum 0, many is no integer, Nobody has not
        // joined, check lacks its player, and Steve as a player source cannot reach gachalimit.
        String out = run("join Steve", "gachalimit setmax relic_coin -1", "gachalimit setmax relic_coin many",
                "gachalimit check Nobody", "gachalimit check", "as Steve gachalimit categorias");
        assertTrue(out.contains("Integer must not be less than 0, found -1\nInvalid integer 'many'\nNo player was found\n"
                + "Unknown or incomplete command\n[Steve] Unknown or incomplete command\n"), out);
        assertFalse(out.contains("Currency categories"));
        assertEquals(5, config().getAsJsonObject("categoryLimits").get("relic_coin").getAsInt());
    }
}
