// Stand-in for Minecraft 1.21.1's Heightmap: only what Invincipets uses.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING
    }
}
