// Stand-in for Minecraft 1.21.1's GameType: only what Invincipets and the stand-in use.
package net.minecraft.world.level;

public enum GameType {
    /**
     * No ADVENTURE here, unlike Minecraft.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
