// Stand-in for Minecraft 1.21.1's Blocks: the three kinds of block the stand-in world tells apart.
package net.minecraft.world.level.block;

public enum Blocks {
    AIR, STONE, WATER
}
