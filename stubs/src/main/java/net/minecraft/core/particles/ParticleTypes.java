// Stand-in for Minecraft 1.21.1's ParticleTypes: particle types are plain names here.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final String HAPPY_VILLAGER = "happy_villager";
    public static final String SMOKE = "smoke";
}
