// Stand-in for Minecraft 1.21.1's DamageTypeTags: only what Invincipets uses.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class DamageTypeTags {
    /**
     * Entries are fixed here; data packs cannot extend this tag.
     */
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = new TagKey<>(ResourceLocation.withDefaultNamespace("bypasses_invulnerability"),
            Set.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL));
}
