// Stand-in for Minecraft 1.21.1's FollowOwnerGoal: registered by the pets that follow; it does not move them.
package net.minecraft.world.entity.ai.goal;

public class FollowOwnerGoal extends Goal {
}
