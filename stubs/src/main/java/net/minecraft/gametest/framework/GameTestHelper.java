// Stand-in for Minecraft 1.21.1's GameTestHelper: the arena is the flat ground around the origin.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Map.Entry<Long, Runnable>> delayed = new ArrayList<>();
    boolean succeeded;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Adds the origin only, unlike Minecraft, which also applies the test structure's rotation.
     */
    public Vec3 absoluteVec(Vec3 relative) {
        return new Vec3(origin.getX() + relative.x, origin.getY() + relative.y, origin.getZ() + relative.z);
    }

    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) {
        E entity = type.create(level);
        Vec3 at = absoluteVec(new Vec3(x + 0.5, y, z + 0.5));
        entity.moveTo(at.x, at.y, at.z);
        level.addFreshEntity(entity);
        return entity;
    }

    public Player makeMockPlayer(GameType gameType) {
        return new Player(level, "test-mock-player", gameType);
    }

    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, "test-mock-player");
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void fail(String message, Entity entity) {
        fail(message + " (at " + entity.blockPosition() + ")");
    }

    public void succeed() {
        succeeded = true;
    }

    public void runAfterDelay(long delay, Runnable action) {
        delayed.add(Map.entry(level.getServer().getTickCount() + delay, action));
    }

    // Called by the runner after each server tick: runs the actions now due.
    void runDueActions() {
        for (Map.Entry<Long, Runnable> action : List.copyOf(delayed)) {
            if (action.getKey() <= level.getServer().getTickCount()) {
                delayed.remove(action);
                action.getValue().run();
            }
        }
    }
}
