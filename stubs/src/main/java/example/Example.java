// Example: boots the stand-in game client with the mods on the classpath, then plays one player's session.
package example;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

public class Example {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        List<ModContainer> mods = ModLoader.load(Dist.CLIENT, gameDir);
        Screen modList = new Screen();
        for (ModContainer mod : mods) {
            System.out.println("Loaded mod " + mod.getModId());
            for (ModConfig config : mod.getConfigs()) {
                System.out.println("  config file: " + config.getFullPath().toAbsolutePath().normalize());
            }
            // The Mods list's Config button.
            System.out.println("  config screen: " + mod.getCustomExtension(IConfigScreenFactory.class)
                    .map(factory -> factory.createScreen(mod, modList).getClass().getSimpleName()).orElse("none"));
        }

        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        System.out.println("\nSteve joins at " + player.blockPosition());

        Wolf wolf = spawn(EntityType.WOLF, overworld, 2);
        // Taming and the owner assignment happen only if no listener cancels the posted event.
        if (!tameEventCanceled(wolf, player)) {
            wolf.setTame(true, true);
            wolf.setOwnerUUID(player.getUUID());
        }
        Horse horse = spawn(EntityType.HORSE, overworld, -3);
        if (!tameEventCanceled(horse, player)) {
            horse.setTamed(true);
            horse.setOwnerUUID(player.getUUID());
        }
        server.tick();
        System.out.println("Steve tames a wolf and a horse: " + health(wolf) + ", " + health(horse));

        wolf.hurt(overworld.damageSources().generic(), 4);
        horse.hurt(overworld.damageSources().generic(), 4);
        System.out.println("Both are hit for 4: " + health(wolf) + ", " + health(horse));

        String toggleItem;
        // A missing toggleItem key leaves toggleItem null, and tryParse then throws on it.
        try (CommentedFileConfig config = CommentedFileConfig.builder(gameDir.resolve("config/invincipets-common.toml"), TomlFormat.instance()).build()) {
            config.load();
            toggleItem = config.get("toggleItem");
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(toggleItem)), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        System.out.println("Steve right-clicks the wolf holding 3 of the toggle item \"" + toggleItem + "\":");
        System.out.println("  interaction: " + player.interactOn(wolf, InteractionHand.MAIN_HAND) + ", " + stack.getCount() + " left in hand");
        wolf.hurt(overworld.damageSources().generic(), 4);
        System.out.println("The wolf is hit for 4 again: " + health(wolf));

        player.teleportTo(overworld, player.getX() + 100, player.getY(), player.getZ(), player.getYRot(), 0);
        server.tick();
        System.out.println("Steve teleports 100 blocks east, the server ticks: " + whereIs(server, wolf.getUUID(), player)
                + "; the horse is " + distance(horse, player) + " blocks away");

        // Same coordinates but the Nether level, so whereIs shows in which level the wolf ends up
        // after the tick.
        player.teleportTo(server.getLevel(Level.NETHER), player.getX(), player.getY(), player.getZ(), player.getYRot(), 0);
        server.tick();
        System.out.println("Steve goes to the Nether, the server ticks: " + whereIs(server, wolf.getUUID(), player));

        player.teleportTo(overworld, 0.5, player.getY(), 0.5, 0, 0);
        System.out.println("Back in the overworld, Steve types: invincipets call");
        int result = server.getCommands().getDispatcher().execute("invincipets call", player.createCommandSourceStack());
        System.out.println("  command returned " + result + ": " + whereIs(server, wolf.getUUID(), player));

        server.getPlayerList().remove(player);
        System.out.println("Steve logs out; players online: " + server.getPlayerList().getPlayers().size());
    }

    private static <T extends Animal> T spawn(EntityType<T> type, ServerLevel level, double x) {
        T animal = type.create(level);
        animal.moveTo(x + 0.5, level.getSharedSpawnPos().getY(), 2.5);
        level.addFreshEntity(animal);
        return animal;
    }

    // As vanilla taming does: a cancelled AnimalTameEvent stops the taming.
    private static boolean tameEventCanceled(Animal animal, ServerPlayer player) {
        return NeoForge.EVENT_BUS.post(new AnimalTameEvent(animal, player)).isCanceled();
    }

    private static String health(LivingEntity entity) {
        return entity.getDisplayName().getString() + " health " + entity.getHealth() + "/" + entity.getMaxHealth();
    }

    private static String distance(Entity entity, ServerPlayer player) {
        return String.format("%.1f", Math.sqrt(entity.distanceToSqr(player)));
    }

    /**
     * Searches every level by UUID, because the wolf may have changed level; a distance is added
     * only when it shares Steve's level.
     */
    private static String whereIs(MinecraftServer server, UUID id, ServerPlayer player) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity != null) {
                return "the wolf is in " + level.dimension().location()
                        + (level == player.level() ? ", " + distance(entity, player) + " blocks from Steve" : "");
            }
        }
        return "the wolf is gone";
    }
}
