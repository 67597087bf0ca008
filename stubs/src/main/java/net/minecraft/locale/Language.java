// Stand-in for Minecraft 1.21.1's Language: en_us.json of the game and of each loaded mod.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

public class Language {
    private static final Map<String, String> TEXT = new HashMap<>();

    public static void load(List<String> namespaces) throws IOException {
        for (String namespace : namespaces) {
            // Only en_us is read, whatever language is selected.
            for (URL url : Language.class.getClassLoader().resources("assets/" + namespace + "/lang/en_us.json").toList()) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> TEXT.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }

    /**
     * Static here, unlike Minecraft, where it is an instance method.
     */
    public static String getOrDefault(String key) {
        return TEXT.getOrDefault(key, key);
    }
}
