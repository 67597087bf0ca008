// Stand-in for Minecraft 1.21.1's SoundEvents: sounds are plain names here.
package net.minecraft.sounds;

public class SoundEvents {
    public static final String PLAYER_LEVELUP = "entity.player.levelup";
    public static final String GENERIC_EAT = "entity.generic.eat";
}
