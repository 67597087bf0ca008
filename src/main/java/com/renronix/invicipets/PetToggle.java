package com.renronix.invicipets;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Records a per-pet protection state in entity persistent data and lets a configured
 * item toggle it.
 *
 * <ol>
 *   <li>Newly-tamed pets are stamped protected (or not) at tame time, following
 *       the {@code NEW_PETS_INVINCIBLE} setting;</li>
 *   <li>a player can flip a specific pet on/off with the toggle item.</li>
 * </ol>
 */
@EventBusSubscriber(modid = Invincipets.MODID)
public class PetToggle {
	private static final String INVINCIBLE_TAG = "invincipets:invincible";

	/** Returns the stored protection state, or {@code null} if no state is set. */
	@Nullable
	public static Boolean getInvincibleState(Entity entity) {
		CompoundTag data = entity.getPersistentData();
		// Checking contains first keeps "never stamped" (null) apart from an explicit false, which
		// getBoolean alone would also return for a missing tag.
		return data.contains(INVINCIBLE_TAG) ? data.getBoolean(INVINCIBLE_TAG) : null;
	}

	public static void setInvincibleState(Entity entity, boolean invincible) {
		entity.getPersistentData().putBoolean(INVINCIBLE_TAG, invincible);
	}

	/** Whether {@code stack} is the configured toggle item. */
	public static boolean isToggleItem(ItemStack stack) {
		// A null configured item disables toggling, and an empty hand never matches.
		return Config.toggleItem != null
				&& !stack.isEmpty()
				&& Config.toggleItem.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
	}

	/**
	 * Whether {@code player} may change {@code target}'s protection. A pet owned by
	 * someone other than the player is off limits; an unowned or non-ownable entity
	 * may be toggled by anyone.
	 */
	private static boolean canToggle(Player player, Entity target) {
		if (target instanceof OwnableEntity ownable) {
			UUID owner = ownable.getOwnerUUID();
			return owner == null || owner.equals(player.getUUID());
		}
		return true;
	}

	/** Stamps newly tamed pets according to {@code NEW_PETS_INVINCIBLE}. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	static void onTame(AnimalTameEvent event) {
		// LOWEST priority runs this after other handlers had their chance to cancel the taming, so
		// a cancelled tame leaves no stamp.
		if (event.isCanceled() || event.getAnimal().level().isClientSide()) {
			return;
		}
		setInvincibleState(event.getAnimal(), Config.NEW_PETS_INVINCIBLE.getAsBoolean());
	}

	/** Toggles a pet's protection when the toggle item is used on it. */
	@SubscribeEvent
	static void onInteract(PlayerInteractEvent.EntityInteract event) {
		Player player = event.getEntity();
		ItemStack stack = event.getItemStack();

		if (!(event.getTarget() instanceof LivingEntity pet) || !isToggleItem(stack)) {
			return;
		}
		// Only bother with pets this mod governs; leave everything else untouched.
		if (!PetProtection.isEligible(pet) || !canToggle(player, pet)) {
			return;
		}

		// Take full ownership of the interaction so vanilla does not also act on it.
		event.setCanceled(true);
		// Both sides report the same cancellation result so client and server agree; only the
		// server goes on to change state.
		event.setCancellationResult(InteractionResult.sidedSuccess(player.level().isClientSide()));
		if (player.level().isClientSide()) {
			return;
		}

		// Flips PetProtection.isProtected rather than the raw tag, so a pet with no stored state
		// still toggles away from whatever protection it has now.
		boolean nowProtected = !PetProtection.isProtected(pet);
		setInvincibleState(pet, nowProtected);

		// Creative (instabuild) players never lose the item.
		if (Config.CONSUME_TOGGLE_ITEM.getAsBoolean() && !player.getAbilities().instabuild) {
			stack.shrink(1);
		}

		player.displayClientMessage(Component.translatable(
				nowProtected ? "invincipets.message.protected" : "invincipets.message.vulnerable",
				pet.getDisplayName()), true);
		if (pet.level() instanceof ServerLevel server) {
			// Particles start at 60% of the pet's height, e.g. 0.6 blocks up on a 1-block-tall
			// pet.
			server.sendParticles(
					nowProtected ? ParticleTypes.HAPPY_VILLAGER : ParticleTypes.SMOKE,
					pet.getX(), pet.getY() + pet.getBbHeight() * 0.6, pet.getZ(),
					10, 0.3, 0.3, 0.3, 0.02);
			// A null player sends the sound to everyone nearby, including the toggling player.
			server.playSound(null, pet.blockPosition(),
					nowProtected ? SoundEvents.PLAYER_LEVELUP : SoundEvents.GENERIC_EAT,
					SoundSource.NEUTRAL, 0.6f, 1.2f);
		}
	}
}
