// Stand-in for Minecraft 1.21.1's TagKey: the tag carries its own entries here.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<ResourceKey<T>> values) {
}
