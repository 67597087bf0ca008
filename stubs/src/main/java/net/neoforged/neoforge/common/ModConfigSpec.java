// Stand-in for NeoForge 21.1's ModConfigSpec: options with comments, corrected against a loaded TOML file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

/**
 * Options and section comments are collected by Builder and applied to a loaded file by correct.
 * Unlike NeoForge, correct here also makes each corrected value the current value, and it returns
 * nothing instead of a count of corrections.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    // Puts the default back for a missing or refused value, and writes every comment.
    public void correct(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config);
        }
        sectionComments.forEach(config::setComment);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(path), comment);
            }
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, comment, raw -> validator.test(raw) ? raw : defaultValue));
        }

        // An element that its validator refuses is dropped.
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, comment,
                    raw -> raw instanceof List<?> list ? list.stream().filter(elementValidator).toList() : defaultValue));
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final Function<Object, Object> corrector;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, Object> corrector) {
            this.path = path;
            this.comment = comment;
            this.corrector = corrector;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        void load(CommentedConfig config) {
            value = (T) corrector.apply(config.get(path));
            config.set(path, value);
            if (comment != null) {
                config.setComment(path, comment);
            }
        }

        @Override
        public T get() {
            return value;
        }

        /**
         * This changes only the value held in memory, while NeoForge also writes it into the
         * loaded config.
         */
        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean ? raw : defaultValue);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }
}
