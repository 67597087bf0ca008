// Stand-in for Minecraft 1.21.1's ServerPlayer: prints the messages it receives as [<name>] <text>.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name, GameType.SURVIVAL);
        this.server = server;
        BlockPos spawn = level.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        level().removeEntity(this);
        setLevel(level);
        level.addFreshEntity(this);
        moveTo(x, y, z, yRot, xRot);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[" + getName() + "] " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // The overlay flag is ignored, so action-bar text prints like chat, whereas Minecraft
        // shows it above the hotbar.
        sendSystemMessage(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }
}
