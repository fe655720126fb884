// Stand-in for Minecraft's MutableText (class_5250). Translatable text is printed in English from
// the en_us.json of the mods on the class path, as a dedicated server does; the key where none has it.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class class_5250 implements class_2561 {
    private static JsonObject english;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        // The formatting is ignored here, while Minecraft applies it to the text's style.
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
            }
            out.append(String.format(english().has(key) ? english.get(key).getAsString() : key, shown));
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private static synchronized JsonObject english() {
        if (english == null) {
            english = new JsonObject();
            ClassLoader loader = class_5250.class.getClassLoader();
            for (JsonObject mod : FabricLoader.modJsons(loader)) {
                String file = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                try (InputStream in = loader.getResourceAsStream(file)) {
                    if (in == null) continue;
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(entry -> english.add(entry.getKey(), entry.getValue()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return english;
    }
}
