// Stand-in for Minecraft 1.21.1's WalkNodeEvaluator: walkable is a free block over a solid one.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

public class WalkNodeEvaluator {
    public static PathType getPathTypeStatic(Entity mob, BlockPos pos) {
        // Water counts as blocked here; Minecraft gives it PathType.WATER.
        if (mob.level().getBlock(pos) != Blocks.AIR) {
            return PathType.BLOCKED;
        }
        return mob.level().getBlock(pos.below()) == Blocks.STONE ? PathType.WALKABLE : PathType.OPEN;
    }
}
