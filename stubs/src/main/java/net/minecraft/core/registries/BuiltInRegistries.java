// Stand-in for Minecraft 1.21.1's BuiltInRegistries: only what Invincipets uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(EntityType.class, EntityType.class);
    /**
     * Holds only Items constants; mod-registered items never join it.
     */
    public static final Registry<Item> ITEM = new Registry<>(Items.class, Item.class);
}
