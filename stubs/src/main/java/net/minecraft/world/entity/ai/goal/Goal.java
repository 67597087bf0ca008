// Stand-in for Minecraft 1.21.1's Goal: goals only mark what a mob would do; there is no AI here.
package net.minecraft.world.entity.ai.goal;

public class Goal {
}
