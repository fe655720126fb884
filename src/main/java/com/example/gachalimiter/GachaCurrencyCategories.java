package com.example.gachalimiter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Valores por defecto de la configuracion: a que categoria pertenece cada
 * etiqueta de moneda, el maximo diario de cada categoria y su nombre de
 * display. Los maximos y los nombres se pueden cambiar en el config.json.
 */
public final class GachaCurrencyCategories {
    private GachaCurrencyCategories() {}

    /**
     * Catch-all for tag paths not listed in tagCategories. It has its own limit and display name.
     */
    public static final String DEFAULT_CATEGORY = "default";

    /** tag id -> categoria */
    public static Map<String, String> defaultTagCategories() {
        // LinkedHashMap keeps this order, which is the order the check command lists tags in. Each
        // call builds a new map, so config instances never share one.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("currency_items",    "relic_coin");
        map.put("currency_items_2",  "apricorn");
        map.put("currency_items_3",  "relic_coin");
        map.put("currency_items_4",  "diamond");
        map.put("currency_items_5",  "relic_coin");
        map.put("currency_items_6",  "relic_coin");
        map.put("currency_items_7",  "relic_coin");
        map.put("currency_items_8",  "relic_coin");
        map.put("currency_items_9",  "relic_coin");
        map.put("currency_items_10", "relic_coin");
        map.put("currency_items_11", "koban_coin");
        map.put("currency_items_12", "yarn");
        map.put("currency_items_13", "relic_coin");
        map.put("currency_items_14", "relic_coin");
        map.put("currency_items_15", "relic_coin");
        map.put("currency_items_16", "relic_coin");
        map.put("currency_items_17", "relic_coin");
        map.put("currency_items_18", "relic_coin");
        map.put("currency_items_19", "relic_coin");
        map.put("currency_items_20", "relic_coin");
        return map;
    }

    /** Maximos diarios por defecto de cada categoria. */
    public static Map<String, Integer> defaultCategoryLimits() {
        // Has an entry for every category used above plus DEFAULT_CATEGORY, so fillMissingDefaults
        // adds nothing to a default config.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("relic_coin",  5);
        map.put("apricorn",    5);
        map.put("diamond",     3);
        map.put("yarn",        5);
        map.put("koban_coin",  5);
        map.put(DEFAULT_CATEGORY, 5);
        return map;
    }

    /** Nombres de display por defecto, como claves de traduccion. */
    public static Map<String, String> defaultDisplayNames() {
        // Each value starts with TextUtil's KEY_PREFIX. A value edited so it lacks the prefix is
        // shown as literal text.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("relic_coin", "gachadailylimit.currency.relic_coin");
        map.put("apricorn",   "gachadailylimit.currency.apricorn");
        map.put("diamond",    "gachadailylimit.currency.diamond");
        map.put("yarn",       "gachadailylimit.currency.yarn");
        map.put("koban_coin", "gachadailylimit.currency.koban_coin");
        map.put(DEFAULT_CATEGORY, "gachadailylimit.currency.default");
        return map;
    }
}
