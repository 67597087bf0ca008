// Stand-in for Minecraft 1.21.1's Registry: the public constants of a holder class, under their names.
package net.minecraft.core;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public Registry(Class<?> holder, Class<?> type) {
        try {
            for (Field field : holder.getFields()) {
                if (type.isInstance(field.get(null))) {
                    byId.put(ResourceLocation.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), (T) field.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ResourceLocation getKey(T value) {
        return byId.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /**
     * An unknown id gives null here, unlike Minecraft's item and entity type registries, which
     * fall back to their default entry.
     */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }
}
