package com.example.gachalimiter;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class TextUtil {
    private TextUtil() {}

    /**
     * Must match the prefix of GachaCurrencyCategories' default display names.
     */
    private static final String KEY_PREFIX = "gachadailylimit.currency.";

    /**
     * Los nombres que empiezan por KEY_PREFIX son claves de traduccion y se
     * resuelven con class_2561.method_43471, asi cada jugador los ve en su
     * propio idioma. Cualquier otro nombre se muestra literal, sin tocar.
     */
    public static class_5250 currencyName(String rawDisplayName) {
        if (rawDisplayName != null && rawDisplayName.startsWith(KEY_PREFIX)) {
            return class_2561.method_43471(rawDisplayName);
        }
        // Names filled in by fillMissingDefaults are bare category ids, so they end up here.
        return class_2561.method_43470(rawDisplayName);
    }
}
