// Stand-in for Minecraft 1.21.1's FlyingPathNavigation: marks a flying mob's navigation.
package net.minecraft.world.entity.ai.navigation;

public class FlyingPathNavigation extends PathNavigation {
}
