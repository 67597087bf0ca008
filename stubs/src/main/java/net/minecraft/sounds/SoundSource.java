// Stand-in for Minecraft 1.21.1's SoundSource: only what Invincipets uses.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL
}
