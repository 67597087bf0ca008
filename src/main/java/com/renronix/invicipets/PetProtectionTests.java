/*
 * GameTests that check the mod's damage protection by spawning entities in the "arena" structure,
 * hitting them or calling death, kill and teleport paths, and reading health, alive state or
 * PetProtection.isProtected. spawnPet builds a tamed, owned pet, and tookDamage turns one hit into
 * a yes/no answer. The assert helpers group many such hits into a single pass or fail. Config
 * values and the static Config sets are global, so each test that changes one puts the old value
 * back in a finally block; otherwise a changed setting would carry into whichever test runs next.
 * Toggle tests drive real right-click interactions through a mock player, and tame tests post
 * AnimalTameEvent themselves so the mod's listeners record the default state.
 */
package com.renronix.invicipets;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * GameTests for the pet protection.
 *
 * <p>Each test spawns a real entity inside the arena template, throws damage at it and
 * asserts whether the entity took any damage.</p>
 */
@GameTestHolder(Invincipets.MODID)
@PrefixGameTestTemplate(false)
public class PetProtectionTests {

	private static final String ARENA = "arena";

	/**
	 * Spawns at relative block (2,1,2) and makes the entity count as an owned pet. Types that are
	 * neither TamableAnimal nor AbstractHorse come back untouched, with no tame flag and no owner.
	 * Horses need their own branch because AbstractHorse keeps its own tamed flag and owner field.
	 */
	private static <T extends LivingEntity> T spawnPet(GameTestHelper helper, EntityType<T> type, UUID owner) {
		T pet = helper.spawn(type, 2, 1, 2);
		if (pet instanceof TamableAnimal tamable) {
			// The false second argument skips the extra taming side effects, so only the tame flag
			// changes.
			tamable.setTame(true, false);
			tamable.setOwnerUUID(owner);
		} else if (pet instanceof AbstractHorse horse) {
			horse.setTamed(true);
			horse.setOwnerUUID(owner);
		}
		return pet;
	}

	/** @return whether the hit actually damaged (or killed) the entity */
	private static boolean tookDamage(LivingEntity entity, DamageSource source, float amount) {
		// Clearing the hurt cooldown lets several hits in the same tick all reach hurt(); without
		// it the later hits in a barrage could be reduced or dropped by vanilla, and an immunity
		// check would pass for the wrong reason.
		entity.invulnerableTime = 0;
		float before = entity.getHealth();
		entity.hurt(source, amount);
		// Either a health drop or a dying state counts as damage. For example, a wolf at 5 health
		// hit for 5 ends at 0, and both checks report true.
		return entity.getHealth() < before || entity.isDeadOrDying();
	}

	/**
	 * Builds the source from the level's DamageSources and hits for 5. A failure reports the
	 * entity type's description id together with the label passed in what.
	 */
	private static void assertImmune(GameTestHelper helper, LivingEntity pet,
			Function<DamageSources, DamageSource> source, String what) {
		if (tookDamage(pet, source.apply(helper.getLevel().damageSources()), 5f)) {
			helper.fail(pet.getType().getDescriptionId() + " took damage from " + what, pet);
		}
	}

	/** Fires a barrage of damage types — nothing may get through while protected. */
	private static void assertImmuneToEverything(GameTestHelper helper, LivingEntity pet, Player attacker) {
		assertImmune(helper, pet, DamageSources::generic, "generic");
		assertImmune(helper, pet, s -> s.playerAttack(attacker), "a player attack");
		assertImmune(helper, pet, DamageSources::onFire, "fire");
		assertImmune(helper, pet, DamageSources::lava, "lava");
		assertImmune(helper, pet, DamageSources::fall, "fall damage");
		// An explosion with no source entity and no causing entity, so only the damage type itself
		// can decide immunity.
		assertImmune(helper, pet, s -> s.explosion(null, null), "an explosion");
		assertImmune(helper, pet, DamageSources::magic, "magic");
		assertImmune(helper, pet, DamageSources::wither, "wither");
		assertImmune(helper, pet, DamageSources::drown, "drowning");
		// A 10000-point hit would kill any vanilla mob. The extra isAlive check also catches a pet
		// that lost no health but was still removed or marked dead.
		if (tookDamage(pet, helper.getLevel().damageSources().generic(), 10000f) || !pet.isAlive()) {
			helper.fail(pet.getType().getDescriptionId() + " died from a massive hit", pet);
		}
	}

	/**
	 * helper.fail throws, so the finally block still restores the old value when an assertion
	 * fails inside body.
	 */
	private static <T> void withConfig(ModConfigSpec.ConfigValue<T> value, T temp, Runnable body) {
		T old = value.get();
		value.set(temp);
		try {
			body.run();
		} finally {
			value.set(old);
		}
	}

	/**
	 * Same restore rule as withConfig, but it returns the body's result. This lets an entity be
	 * created under one setting and then inspected under another.
	 */
	private static <T, R> R withConfigGet(ModConfigSpec.ConfigValue<T> value, T temp, Supplier<R> body) {
		T old = value.get();
		value.set(temp);
		try {
			return body.get();
		} finally {
			value.set(old);
		}
	}

	// --- invincibility by pet type ----------------------------------------------------------

	@GameTest(template = ARENA)
	public static void tamedWolfIsInvincible(GameTestHelper helper) {
		// The attacker is a stranger, because the wolf belongs to a random UUID that no player
		// has.
		Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
		assertImmuneToEverything(helper, spawnPet(helper, EntityType.WOLF, UUID.randomUUID()), stranger);
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void tamedCatIsInvincible(GameTestHelper helper) {
		Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
		assertImmuneToEverything(helper, spawnPet(helper, EntityType.CAT, UUID.randomUUID()), stranger);
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void tamedParrotIsInvincible(GameTestHelper helper) {
		Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
		assertImmuneToEverything(helper, spawnPet(helper, EntityType.PARROT, UUID.randomUUID()), stranger);
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void tamedHorseFamilyIsInvincible(GameTestHelper helper) {
		Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
		// The list holds all eight horse-like types, and each one runs the full barrage in turn.
		for (EntityType<? extends AbstractHorse> type : List.of(EntityType.HORSE, EntityType.DONKEY,
				EntityType.MULE, EntityType.LLAMA, EntityType.TRADER_LLAMA,
				EntityType.CAMEL, EntityType.SKELETON_HORSE, EntityType.ZOMBIE_HORSE)) {
			AbstractHorse horse = spawnPet(helper, type, UUID.randomUUID());
			assertImmuneToEverything(helper, horse, stranger);
			// Each horse is removed before the next type spawns at the same spot, so only one
			// target is present at a time.
			horse.discard();
		}
		helper.succeed();
	}

	// --- things that must keep working -------------------------------------------------------

	@GameTest(template = ARENA)
	public static void untamedWolfCanBeHurt(GameTestHelper helper) {
		// Spawned directly rather than through spawnPet, so the wolf has neither a tame flag nor
		// an owner.
		LivingEntity wolf = helper.spawn(EntityType.WOLF, 2, 1, 2);
		if (!tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("Untamed wolf should take damage", wolf);
		}
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void ownerlessTamedHorseCanBeHurt(GameTestHelper helper) {
		AbstractHorse horse = helper.spawn(EntityType.SKELETON_HORSE, 2, 1, 2);
		// This shows protection depends on an owner being set, not only on the tamed flag.
		horse.setTamed(true); // tamed but with no owner
		if (!tookDamage(horse, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("Ownerless horse should take damage", horse);
		}
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void otherMobsCanBeHurt(GameTestHelper helper) {
		// A cow is never tamed here, so it stands for an ordinary mob that must stay damageable.
		LivingEntity cow = helper.spawn(EntityType.COW, 2, 1, 2);
		if (!tookDamage(cow, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("Cow should take damage", cow);
		}
		helper.succeed();
	}

	// --- death / void / commands -------------------------------------------------------------

	@GameTest(template = ARENA)
	public static void directDeathIsCancelled(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		// Health is set to 0 and die() is called directly, skipping hurt(). The pet passes only if
		// the death itself is intercepted and it is not left dead or dying.
		wolf.setHealth(0f);
		wolf.die(helper.getLevel().damageSources().generic());
		if (wolf.isDeadOrDying()) {
			helper.fail("Pet should have been saved from death", wolf);
		}
		helper.succeed();
	}

	// --- owner protection ----------------------------------------------------------------------

	@GameTest(template = ARENA)
	public static void ownerCannotHurtPetByDefault(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		// The owner UUID matches the mock player, so playerAttack(owner) is a hit from the pet's
		// own owner.
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, owner.getUUID());
		withConfig(Config.ALLOW_OWNER_DAMAGE, false, () -> {
			if (tookDamage(wolf, helper.getLevel().damageSources().playerAttack(owner), 2f)) {
				helper.fail("Owner should not be able to hurt the pet", wolf);
			}
		});
		helper.succeed();
	}

	/** allowOwnerDamage lets the owner — and only the owner — through. */
	@GameTest(template = ARENA)
	public static void ownerCanHurtPetWhenAllowed(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, owner.getUUID());
		withConfig(Config.ALLOW_OWNER_DAMAGE, true, () -> {
			if (!tookDamage(wolf, helper.getLevel().damageSources().playerAttack(owner), 2f)) {
				helper.fail("Owner should be able to hurt the pet when allowOwnerDamage = true", wolf);
			}
			// The same wolf is hit again straight after the owner's hit. tookDamage resets the
			// cooldown, so the stranger's hit is judged on its own.
			if (tookDamage(wolf, helper.getLevel().damageSources().playerAttack(stranger), 2f)) {
				helper.fail("Strangers should still not be able to hurt the pet", wolf);
			}
		});
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void killCommandWorksWhenAllowed(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		withConfig(Config.ALLOW_VOID_AND_KILL, true, () -> {
			// With the setting on, the pet must be dead after kill().
			wolf.kill();
			if (wolf.isAlive()) {
				helper.fail("/kill should kill pets when allowVoidAndKill = true", wolf);
			}
		});
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void killCommandBlockedWhenDisallowed(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		withConfig(Config.ALLOW_VOID_AND_KILL, false, () -> {
			// With the setting off, the pet must still be alive after the same call.
			wolf.kill();
			if (!wolf.isAlive()) {
				helper.fail("/kill should not kill pets when allowVoidAndKill = false", wolf);
			}
		});
		helper.succeed();
	}

	/**
	 * Drops the pet far below the world and hits it with void damage; with
	 * {@code allowVoidAndKill} off it must survive and be moved back above the minimum build height.
	 */
	@GameTest(template = ARENA)
	public static void voidRescuesPetWhenDisallowed(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		withConfig(Config.ALLOW_VOID_AND_KILL, false, () -> {
			// Puts the wolf 100 blocks under the lowest buildable Y before dealing fellOutOfWorld
			// damage.
			double minY = helper.getLevel().getMinBuildHeight() - 100;
			wolf.teleportTo(wolf.getX(), minY, wolf.getZ());
			wolf.hurt(helper.getLevel().damageSources().fellOutOfWorld(), 4f);
			if (!wolf.isAlive()) {
				helper.fail("Pet should survive the void", wolf);
			}
			// Surviving is not enough: the pet must also end at or above the minimum build height,
			// or it would sit in the void and take void damage again.
			if (wolf.getY() < helper.getLevel().getMinBuildHeight()) {
				helper.fail("Pet should have been teleported out of the void, still at y=" + wolf.getY(), wolf);
			}
		});
		// Removed after the config is restored, so the rescued wolf does not stay in the arena.
		wolf.discard();
		helper.succeed();
	}

	// --- config gates --------------------------------------------------------------------------

	@GameTest(template = ARENA)
	public static void disabledTypeCanBeHurt(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		LivingEntity cat = spawnPet(helper, EntityType.CAT, UUID.randomUUID());
		// Only the wolf switch is turned off. The cat check shows the switches apply per type and
		// not all at once.
		withConfig(Config.WOLVES, false, () -> {
			if (!tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Wolf should take damage when wolves = false", wolf);
			}
			if (tookDamage(cat, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Cat should still be protected when only wolves are disabled", cat);
			}
		});
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void masterSwitchDisablesEverything(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		withConfig(Config.ENABLED, false, () -> {
			if (!tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Wolf should take damage when enabled = false", wolf);
			}
		});
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void excludedEntityCanBeHurt(GameTestHelper helper) {
		LivingEntity parrot = spawnPet(helper, EntityType.PARROT, UUID.randomUUID());
		// excludedEntities is a plain static field rather than a ConfigValue, so it is swapped and
		// restored by hand instead of through withConfig.
		Set<ResourceLocation> old = Config.excludedEntities;
		Config.excludedEntities = Set.of(
				ResourceLocation.withDefaultNamespace("parrot"));
		try {
			if (!tookDamage(parrot, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Excluded parrot should take damage", parrot);
			}
		} finally {
			Config.excludedEntities = old;
		}
		helper.succeed();
	}

	// --- toggling via item -----------------------------------------------------------------

	private static void rightClick(Player player, LivingEntity target, Item item, int count) {
		// Replaces the main hand with a fresh stack of count items, then runs the entity
		// interaction as a right-click on target would.
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
		player.interactOn(target, InteractionHand.MAIN_HAND);
	}

	@GameTest(template = ARENA)
	public static void ownerCanToggleInvincibility(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, owner.getUUID());

		// Two potatoes are given, so one is left for the second toggle further down.
		rightClick(owner, wolf, Items.POISONOUS_POTATO, 2);
		if (!tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("Wolf should be vulnerable after the owner used a poisonous potato on it", wolf);
		}
		// The stack must go from 2 to 1, so each toggle uses exactly one item.
		if (owner.getMainHandItem().getCount() != 1) {
			helper.fail("One poisonous potato should have been consumed, have " + owner.getMainHandItem().getCount());
		}

		// toggling again makes it invincible
		owner.interactOn(wolf, InteractionHand.MAIN_HAND);
		if (tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("Wolf should be invincible again after a second poisonous potato", wolf);
		}
		helper.succeed();
	}

	/** Only the owner may toggle — a stranger's potato does nothing. */
	@GameTest(template = ARENA)
	public static void strangerCannotToggleInvincibility(GameTestHelper helper) {
		Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
		// The wolf belongs to a random UUID, so the clicking player is not its owner.
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		rightClick(stranger, wolf, Items.POISONOUS_POTATO, 1);
		if (tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("A stranger should not be able to remove another player's pet invincibility", wolf);
		}
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void otherItemsDoNotToggle(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, owner.getUUID());
		rightClick(owner, wolf, Items.APPLE, 1);
		if (tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
			helper.fail("An apple should not remove invincibility", wolf);
		}
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void toggleItemIsConfigurable(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, owner.getUUID());
		ResourceLocation old = Config.toggleItem;
		// Points the toggle item at minecraft:stick. isProtected is then checked directly rather
		// than by dealing damage.
		Config.toggleItem = ResourceLocation.withDefaultNamespace("stick");
		try {
			// the potato no longer works once toggleItem points elsewhere
			rightClick(owner, wolf, Items.POISONOUS_POTATO, 1);
			if (!PetProtection.isProtected(wolf)) {
				helper.fail("Poisonous potato should do nothing when the toggle item is a stick", wolf);
			}
			rightClick(owner, wolf, Items.STICK, 1);
			if (PetProtection.isProtected(wolf)) {
				helper.fail("Stick should toggle when configured as the toggle item", wolf);
			}
		} finally {
			Config.toggleItem = old;
		}
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void vulnerableFlagIsSaved(GameTestHelper helper) {
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		// Stores an explicit vulnerable state on the wolf before it is saved.
		PetToggle.setInvincibleState(wolf, false);

		CompoundTag saved = wolf.saveWithoutId(new CompoundTag());
		// A fresh wolf loads the saved tag, so any state it shows must have come from NBT.
		LivingEntity reloaded = EntityType.WOLF.create(helper.getLevel());
		reloaded.load(saved);
		// Boolean.FALSE.equals also fails when no state was stored (null). isProtected must agree
		// with the loaded flag.
		if (!Boolean.FALSE.equals(PetToggle.getInvincibleState(reloaded)) || PetProtection.isProtected(reloaded)) {
			helper.fail("Vulnerable flag should survive saving and loading", wolf);
		}
		helper.succeed();
	}

	// --- default invincibility of newly tamed pets --------------------------------------------

	/** Tames the entity and posts the tame event the way a real taming would. */
	private static <T extends Animal> T tameLikeAPlayer(GameTestHelper helper, EntityType<T> type, Player player) {
		// spawnPet has already tamed the pet. Posting AnimalTameEvent is what lets listeners on
		// the NeoForge bus record the default invincible state. The Animal bound matches the
		// entity type that the event takes.
		T pet = spawnPet(helper, type, player.getUUID());
		NeoForge.EVENT_BUS.post(new AnimalTameEvent(pet, player));
		return pet;
	}

	@GameTest(template = ARENA)
	public static void newPetsInvincibleByDefault(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		withConfig(Config.NEW_PETS_INVINCIBLE, true, () -> {
			Wolf wolf = tameLikeAPlayer(helper, EntityType.WOLF, owner);
			// Boolean.TRUE.equals requires the state to be stored explicitly, not just derived
			// from the current default.
			if (!Boolean.TRUE.equals(PetToggle.getInvincibleState(wolf))) {
				helper.fail("Newly tamed wolf should be marked invincible", wolf);
			}
			if (tookDamage(wolf, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Newly tamed wolf should be invincible", wolf);
			}
		});
		helper.succeed();
	}

	@GameTest(template = ARENA)
	public static void newPetsVulnerableWhenDisabled(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		withConfig(Config.NEW_PETS_INVINCIBLE, false, () -> {
			Horse horse = tameLikeAPlayer(helper, EntityType.HORSE, owner);
			if (!tookDamage(horse, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Newly tamed horse should be vulnerable when newPetsInvincible = false", horse);
			}
			// the toggle item can still switch protection on for a vulnerable pet
			rightClick(owner, horse, Items.POISONOUS_POTATO, 1);
			if (tookDamage(horse, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Toggle item should turn invincibility on for a vulnerable pet", horse);
			}
		});
		helper.succeed();
	}

	/** The default only applies at tame time — pets keep whatever they already had. */
	@GameTest(template = ARENA)
	public static void changingDefaultKeepsExistingPets(GameTestHelper helper) {
		Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
		// Each wolf is tamed under its own setting. The checks below then run under the opposite
		// setting, so a stored state is the only way to pass.
		Wolf protectedWolf = withConfigGet(Config.NEW_PETS_INVINCIBLE, true,
				() -> tameLikeAPlayer(helper, EntityType.WOLF, owner));
		Wolf vulnerableWolf = withConfigGet(Config.NEW_PETS_INVINCIBLE, false,
				() -> tameLikeAPlayer(helper, EntityType.WOLF, owner));

		withConfig(Config.NEW_PETS_INVINCIBLE, false, () -> {
			if (!PetProtection.isProtected(protectedWolf)) {
				helper.fail("Wolf tamed while newPetsInvincible = true should stay invincible", protectedWolf);
			}
		});
		withConfig(Config.NEW_PETS_INVINCIBLE, true, () -> {
			if (PetProtection.isProtected(vulnerableWolf)) {
				helper.fail("Wolf tamed while newPetsInvincible = false should stay vulnerable", vulnerableWolf);
			}
		});
		helper.succeed();
	}

	/** A pet with no saved state follows the current default, not a hard-coded state. */
	@GameTest(template = ARENA)
	public static void petsWithoutStateFollowDefault(GameTestHelper helper) {
		// No tame event is posted and no toggle is used, so the wolf has no stored state.
		// isProtected must then follow whatever the setting is at that moment.
		LivingEntity wolf = spawnPet(helper, EntityType.WOLF, UUID.randomUUID());
		withConfig(Config.NEW_PETS_INVINCIBLE, false, () -> {
			if (PetProtection.isProtected(wolf)) {
				helper.fail("Pet with no saved state should follow newPetsInvincible = false", wolf);
			}
		});
		withConfig(Config.NEW_PETS_INVINCIBLE, true, () -> {
			if (!PetProtection.isProtected(wolf)) {
				helper.fail("Pet with no saved state should follow newPetsInvincible = true", wolf);
			}
		});
		helper.succeed();
	}

	/** extraEntities protects the exact listed mob — even when it isn't tamed. */
	@GameTest(template = ARENA)
	public static void extraEntityIsProtectedEvenUntamed(GameTestHelper helper) {
		// Spawned directly, so the cow is untamed and has no owner. extraEntities is swapped and
		// restored by hand, the same way as excludedEntities.
		LivingEntity cow = helper.spawn(EntityType.COW, 2, 1, 2);
		Set<ResourceLocation> old = Config.extraEntities;
		Config.extraEntities = Set.of(ResourceLocation.withDefaultNamespace("cow"));
		try {
			if (tookDamage(cow, helper.getLevel().damageSources().generic(), 2f)) {
				helper.fail("Cow in extraEntities should be protected", cow);
			}
		} finally {
			Config.extraEntities = old;
		}
		helper.succeed();
	}
}
