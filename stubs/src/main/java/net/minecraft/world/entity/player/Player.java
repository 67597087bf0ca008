// Stand-in for Minecraft 1.21.1's Player: game mode, hands and interaction; a plain Player shows no messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final String name;
    private final GameType gameType;
    private final Abilities abilities = new Abilities();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    public Player(Level level, String name, GameType gameType) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.gameType = gameType;
        abilities.instabuild = gameType == GameType.CREATIVE;
    }

    public String getName() {
        return name;
    }

    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    protected float getEyeHeight() {
        return 1.62F;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        // An uncancelled event yields PASS here, whereas Minecraft goes on to the target's own
        // interaction and the held item's.
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    public static class Abilities {
        public boolean instabuild;
    }
}
