// Stand-in for Minecraft 1.21.1's ServerLevel: nothing unloads, and particles, sounds and tickets change nothing.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        return true;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public void sendParticles(String type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
    }

    public void playSound(Player player, BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
    }

    public static class ServerChunkCache {
        public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        }
    }
}
