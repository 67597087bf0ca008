// Stand-in for Minecraft 1.21.1's PathNavigation: there is no pathfinding here, so no path to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {
    }
}
