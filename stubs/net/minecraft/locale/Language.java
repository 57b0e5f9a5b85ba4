// Stand-in for Minecraft's Language: the English strings of the game and of the loaded lang files.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public final class Language {

    private static final Map<String, String> STRINGS = new HashMap<>(Map.of("gui.done", "Done", "gui.back", "Back"));

    private Language() {
    }

    public static String getOrDefault(String key) {
        return STRINGS.getOrDefault(key, key);
    }

    /** Adds a lang file's key-to-text object. */
    public static void load(Reader json) {
        JsonParser.parseReader(json).getAsJsonObject()
                .entrySet()
                .forEach(entry -> STRINGS.put(entry.getKey(), entry.getValue().getAsString()));
    }
}
