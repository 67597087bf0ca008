// Stand-in for Minecraft 1.21.1's PathType: only the types the stand-in tells apart.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED, OPEN, WALKABLE
}
