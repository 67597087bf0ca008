// Stand-in for Minecraft 1.21.1's FlyingAnimal.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
