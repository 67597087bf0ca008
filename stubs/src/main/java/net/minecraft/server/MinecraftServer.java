// Stand-in for Minecraft 1.21.1's MinecraftServer: three flat levels, the players, the commands and the tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity.isRemoved() || entity.level() != level) {
                    continue;
                }
                entity.tickCount++;
                // Only the Post events are posted and no entity logic runs here, whereas NeoForge
                // also posts EntityTickEvent.Pre and PlayerTickEvent.Pre around each tick.
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
                if (entity instanceof Player player) {
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                }
            }
        }
    }

    public static class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public void placeNewPlayer(ServerPlayer player) {
            // No PlayerLoggedInEvent is posted here, unlike Minecraft with NeoForge, whose
            // placeNewPlayer fires it.
            players.add(player);
            player.level().addFreshEntity(player);
        }

        public void remove(ServerPlayer player) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            player.level().removeEntity(player);
            players.remove(player);
        }

        public List<ServerPlayer> getPlayers() {
            return players;
        }
    }
}
