// Stand-in for Minecraft 1.21.1's Component: translatable text, resolved from the loaded language files.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class Component {
    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        String text = Language.getOrDefault(key);
        try {
            // String.format accepts %d and the like, whereas Minecraft's translations take only %s
            // and %n$s.
            return String.format(text, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
        } catch (IllegalFormatException e) {
            return text;
        }
    }
}
