/*
 * Makes pets immune on the server by cancelling damage and death events at highest priority.
 * isEligible decides from the master switch, the exclusion and extra lists, ownership and per-type
 * switches. isProtected then applies the per-pet state from PetToggle, falling back to the extra
 * list or the new-pet default. shouldAllow lets owner damage and invulnerability-bypassing damage
 * through when configured. Blocked void damage moves the pet to its owner or the world spawn, and
 * a blocked death leaves the pet alive at half health.
 */
package com.renronix.invicipets;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.animal.horse.Mule;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.animal.horse.ZombieHorse;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = Invincipets.MODID)
public class PetProtection {

    /**
     * Whether a specific pet is currently invincible.
     */
    public static boolean isProtected(LivingEntity entity) {
        // Eligibility comes first, so a stored "on" state cannot protect an excluded entity or a
        // disabled type.
        if (!isEligible(entity)) return false;
        // The owner's own toggle overrides the defaults below.
        Boolean state = PetToggle.getInvincibleState(entity);
        // A non-null stored state wins outright; null means no state is recorded, so the defaults
        // decide.
        if (state != null) return state;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // With newPetsInvincible false, a tamed wolf with no stored state is vulnerable, but an
        // extra-listed entity is still protected.
        return Config.extraEntities.contains(id) || Config.NEW_PETS_INVINCIBLE.getAsBoolean();
    }

    /**
     * Whether a pet could ever be protected: the master switch is on, it isn't
     * explicitly excluded, and it is either one we force-protect or an owned
     * pet whose type is enabled.
     */
    public static boolean isEligible(LivingEntity entity) {
        if (!Config.ENABLED.getAsBoolean()) return false;

        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (Config.excludedEntities.contains(id)) return false;

        // Explicitly forced as a pet (covers modded pets with custom taming).
        // Whether it is actually protected is decided in isProtected().
        if (Config.extraEntities.contains(id)) return true;

        // Requires an owner UUID, so an ownable animal that is not tamed is skipped here.
        if (entity instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) {
            return isTypeEnabled(entity);
        }
        return false;
    }

    private static boolean isTypeEnabled(LivingEntity entity) {
        // Any ownable type not matched by these checks falls through to the moddedPets switch.
        if (entity instanceof Wolf) return Config.WOLVES.getAsBoolean();
        if (entity instanceof Cat) return Config.CATS.getAsBoolean();
        if (entity instanceof Parrot) return Config.PARROTS.getAsBoolean();
        if (entity instanceof Horse) return Config.HORSES.getAsBoolean();
        if (entity instanceof Donkey) return Config.DONKEYS.getAsBoolean();
        if (entity instanceof Mule) return Config.MULES.getAsBoolean();
        if (entity instanceof Llama) return Config.LLAMAS.getAsBoolean();
        if (entity instanceof Camel) return Config.CAMELS.getAsBoolean();
        if (entity instanceof SkeletonHorse || entity instanceof ZombieHorse) return Config.UNDEAD_HORSES.getAsBoolean();
        return Config.MODDED_PETS.getAsBoolean();
    }

    private static boolean isDamageFromOwner(LivingEntity pet, DamageSource source) {
        Entity attacker = source.getEntity();
        // getEntity is the responsible entity, such as the shooter of an arrow, so an owner's
        // projectiles count as owner damage.
        if (attacker == null || !(pet instanceof OwnableEntity ownable)) return false;
        UUID owner = ownable.getOwnerUUID();
        return owner != null && owner.equals(attacker.getUUID());
    }

    /** Whether this damage is allowed through and should actually harm the pet. */
    private static boolean shouldAllow(LivingEntity pet, DamageSource source) {
        // The owner exception is tested first; otherwise only invulnerability-bypassing damage,
        // such as void or /kill, can get through.
        if (Config.ALLOW_OWNER_DAMAGE.getAsBoolean() && isDamageFromOwner(pet, source)) {
            return true;
        }
        return Config.ALLOW_VOID_AND_KILL.getAsBoolean() && source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onIncomingDamage(final LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        // The client side returns early, so only the server decides; highest priority lets the
        // cancel happen before normal-priority listeners run.
        if (entity.level().isClientSide() || !isProtected(entity)) return;

        DamageSource source = event.getSource();
        if (shouldAllow(entity, source)) return;

        event.setCanceled(true);

        // Only out-of-world damage gets a rescue; other blocked damage leaves the pet where it is.
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            rescueFromVoid(entity);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onDeath(final LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Applies the same gate as the damage handler, for deaths that still reach this event.
        if (entity.level().isClientSide() || !isProtected(entity)) return;

        if (shouldAllow(entity, event.getSource())) return;

        // Cancelling the death alone would leave health at zero or below. A pet with 40 max health
        // is set to 20, and one with 1 max health is set to max(1, 0.5) = 1.
        event.setCanceled(true);
        // Bring the pet back to half its max health (at least 1).
        entity.setHealth(Math.max(1.0F, entity.getMaxHealth() * 0.5F));
    }

    /**
     * Void damage was blocked (allowVoidAndKill is off). Don't leave the pet
     * falling forever: reappear on its owner, or at world spawn if the owner is elsewhere.
     */
    private static void rescueFromVoid(LivingEntity pet) {
        // Needs a ServerLevel to read the spawn position; nothing happens otherwise.
        if (!(pet.level() instanceof ServerLevel level)) return;

        // Detaches riders and mounts so the teleport moves the pet alone, and clears fall distance
        // and velocity so it neither takes fall damage nor keeps falling after arrival.
        pet.stopRiding();
        pet.ejectPassengers();
        pet.fallDistance = 0;
        pet.setDeltaMovement(0, 0, 0);

        LivingEntity owner = pet instanceof OwnableEntity ownable ? ownable.getOwner() : null;
        // A missing owner, or one in another dimension, sends the pet to spawn instead.
        if (owner != null && owner.level() == level) {
            pet.teleportTo(owner.getX(), owner.getY(), owner.getZ());
        } else {
            BlockPos spawn = level.getSharedSpawnPos();
            // The MOTION_BLOCKING heightmap gives the position just above the topmost blocking
            // block in the spawn column.
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, spawn);
            // An empty column yields min build height; the fallback then takes the higher of spawn
            // Y and sea level, so spawn Y 40 with sea level 63 gives 63.
            if (top.getY() <= level.getMinBuildHeight()) {
                top = new BlockPos(spawn.getX(), Math.max(spawn.getY(), level.getSeaLevel()), spawn.getZ());
            }
            // Adding 0.5 centres the pet on the block instead of its corner.
            pet.teleportTo(top.getX() + 0.5, top.getY(), top.getZ() + 0.5);
        }
    }
}
