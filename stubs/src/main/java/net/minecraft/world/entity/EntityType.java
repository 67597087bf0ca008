// Stand-in for Minecraft 1.21.1's EntityType: the types Invincipets meets, with their sizes and base health.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.animal.horse.Mule;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.animal.horse.ZombieHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F, 20);
    /**
     * Base health is fixed per type here, whereas in Minecraft a tamed wolf's maximum rises to 40
     * and horses, donkeys, mules and llamas roll theirs at random.
     */
    public static final EntityType<Wolf> WOLF = new EntityType<>(Wolf::new, 0.6F, 0.85F, 8);
    public static final EntityType<Cat> CAT = new EntityType<>(Cat::new, 0.6F, 0.7F, 10);
    public static final EntityType<Parrot> PARROT = new EntityType<>(Parrot::new, 0.5F, 0.9F, 6);
    public static final EntityType<Horse> HORSE = new EntityType<>(Horse::new, 1.3964844F, 1.6F, 22);
    public static final EntityType<Donkey> DONKEY = new EntityType<>(Donkey::new, 1.3964844F, 1.5F, 22);
    public static final EntityType<Mule> MULE = new EntityType<>(Mule::new, 1.3964844F, 1.6F, 22);
    public static final EntityType<Llama> LLAMA = new EntityType<>(Llama::new, 0.9F, 1.87F, 22);
    public static final EntityType<Llama> TRADER_LLAMA = new EntityType<>(Llama::new, 0.9F, 1.87F, 22);
    public static final EntityType<Camel> CAMEL = new EntityType<>(Camel::new, 1.7F, 2.375F, 32);
    public static final EntityType<SkeletonHorse> SKELETON_HORSE = new EntityType<>(SkeletonHorse::new, 1.3964844F, 1.6F, 15);
    public static final EntityType<ZombieHorse> ZOMBIE_HORSE = new EntityType<>(ZombieHorse::new, 1.3964844F, 1.6F, 15);
    /**
     * COW builds a plain Animal here, not Minecraft's Cow class.
     */
    public static final EntityType<Animal> COW = new EntityType<>(Animal::new, 0.9F, 1.4F, 10);

    private final BiFunction<EntityType<T>, Level, T> factory;
    final float width;
    final float height;
    final float maxHealth;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    public String getDescriptionId() {
        return "entity.minecraft." + BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath();
    }
}
