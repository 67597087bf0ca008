package com.renronix.invicipets;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps followed pets with their owners. A pet is teleported near its owner
 * when it falls farther than {@link #TELEPORT_DISTANCE} behind, gets stuck, or
 * is left behind by the owner's teleport or change of dimension.
 */
@EventBusSubscriber(modid = Invincipets.MODID)
public class PetTeleports {
    /**
     * Compared squared, as 256. It is also the bar for the owner's own jump: a move of more than
     * 16 blocks between two ticks counts as a teleport.
     */
    private static final double TELEPORT_DISTANCE = 16;
    /**
     * Range around the owner within which a pet's chunk is held loaded and its
     * spot noted.
     */
    private static final double ESCORT_RANGE = 32;
    /**
     * How far a pet that has a target may stray before it is taken back.
     */
    private static final double FIGHT_LEASH = 40;

    /**
     * How often, in ticks, a following pet is checked for being stuck.
     */
    private static final int STUCK_CHECK_INTERVAL_TICKS = 20;
    /**
     * Consecutive stuck checks before it gets teleported to the owner.
     */
    private static final int STUCK_CHECKS_BEFORE_TELEPORT = 2;
    /**
     * Farther from the owner than this counts as stuck rather than catching up.
     */
    private static final double STUCK_MIN_DISTANCE = 10;
    /**
     * Position change between checks below which a pet counts as not moving.
     */
    private static final double STUCK_MIN_PROGRESS = 1;
    /**
     * Angles in degrees away from straight behind the owner, tried in order.
     */
    private static final float[] TELEPORT_ANGLES = {
        0, 35, -35, 70, -70, 105, -105, 145, -145, 180
    };
    /**
     * At most this dot product with the owner's view direction, so the pet does
     * not pop up in front of the owner.
     */
    private static final double OUT_OF_VIEW_DOT = 0.17;
    /**
     * Gaps between owner and pet tried, in order.
     */
    private static final double[] TELEPORT_DISTANCES = {1.5, 1.0, 2.5};
    /**
     * Heights above the owner's feet tried for flying pets.
     */
    private static final double[] FLYER_HEIGHTS = {1.0, 0.4, 1.6};
    /**
     * Block offsets from the owner's level tried for walking pets.
     */
    private static final int[] WALKER_HEIGHTS = {0, 1, -1, 2, -2};
    /**
     * Tickets sort by packed chunk position and expire after 200 ticks, so every hold is renewed
     * each tick for as long as it is needed.
     */
    private static final TicketType<ChunkPos> ESCORT = TicketType.create("invincipets:escort",
        Comparator.comparingLong(ChunkPos::toLong), 200);
    /**
     * Used both as the catch-up window after a jump and as the deadline of a call; at 20 ticks a
     * second, about 5 seconds.
     */
    private static final int CATCH_UP_TICKS = 100;
    /**
     * Each entry under this key is named by the pet's UUID string.
     */
    private static final String SPOTS_TAG = "invincipets:pet_spots";

    /**
     * A position in a dimension.
     */
    public record Spot(ResourceKey<Level> dimension, Vec3 position) {
    }

    /**
     * After the owner jumped, the place jumped from is held loaded for up to
     * {@link #CATCH_UP_TICKS} while the pets left behind are caught up.
     */
    private record Pending(Spot from, int until) {}

    /**
     * A running {@code /invincipets call}: the pets not found yet, the deadline
     * and how many pets arrived.
     */
    private static final class Call {
        final Set<UUID> missing;
        final int until;
        int arrived;

        Call(Set<UUID> missing, int until) {
            this.missing = missing;
            this.until = until;
        }
    }

    /**
     * Stuck detection state of one pet.
     */
    private static final class Stuck {
        @Nullable
        Vec3 pos;
        int checks;
    }

    /**
     * The first three maps are keyed by player UUID and cleared on logout.
     */
    private static final Map<UUID, Spot> LAST_SEEN = new HashMap<>();
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private static final Map<UUID, Call> CALLS = new HashMap<>();
    /**
     * Keyed weakly by the entity itself, so discarded pets drop out; a pet that changed dimension
     * is a new entity and starts with fresh state.
     */
    private static final Map<TamableAnimal, Stuck> STUCK = new WeakHashMap<>();

    /**
     * Cache of follow goal detection by entity class, so the goals are not
     * re-scanned on every entity tick.
     */
    private static final Map<Class<?>, Boolean> FOLLOWS = new ConcurrentHashMap<>();

    /**
     * If it is a normal follower under some owner's command.
     */
    public static boolean isFollowing(TamableAnimal pet) {
        if (!pet.isTame() || pet.getOwnerUUID() == null || pet.isOrderedToSit()
                || pet.isInSittingPose() || pet.isPassenger()
                || pet.isLeashed() || pet.mayBeLeashed()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(
            pet.getType());
        return !Config.teleportExcludedEntities.contains(id)
            && hasFollowGoal(pet);
    }

    private static boolean hasFollowGoal(TamableAnimal pet) {
        Boolean known = FOLLOWS.get(pet.getClass());
        if (known != null) {
            return known;
        }
        Set<WrappedGoal> goals = pet.goalSelector.getAvailableGoals();
        boolean found = false;
        for (WrappedGoal wrapped : goals) {
            String name = wrapped.getGoal().getClass().getName()
                .toLowerCase(Locale.ROOT);
            // && binds tighter than ||, so a goal class name must contain both words to count.
            if (wrapped.getGoal() instanceof FollowOwnerGoal
                    || name.contains("follow") && name.contains("owner")) {
                found = true;
                break;
            }
        }
        // An empty goal set, as seen before the goals are registered, is not
        // cached.
        if (!goals.isEmpty()) {
            // The answer is shared by every entity of the same class.
            FOLLOWS.put(pet.getClass(), found);
        }
        return found;
    }

    private static boolean isLeftBehind(Entity pet, Player player) {
        // The level is compared first, because a distance between two levels means nothing.
        return pet.level() != player.level()
            || pet.distanceToSqr(player) > TELEPORT_DISTANCE * TELEPORT_DISTANCE;
    }

    @SubscribeEvent
    @SuppressWarnings("unused")
        // invoked by the event bus
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        tickPlayer(player);
    }

    /**
     * Runs every player tick. Runs a pending {@code /invincipets call},
     * remembers where the player was and, for a while after a teleport, catches
     * up the pets left behind.
     */
    public static void tickPlayer(ServerPlayer player) {
        // Runs before the spectator and config check, so a started call still finishes.
        tickCall(player);
        if (player.isSpectator() || !Config.PET_TELEPORTS.getAsBoolean()) {
            return;
        }
        Spot now = new Spot(player.level().dimension(), player.position());
        // put returns the previous spot, so the first tick after login only records.
        Spot last = LAST_SEEN.put(player.getUUID(), now);
        if (last == null) {
            return;
        }
        // Example: moving 20 blocks in one tick gives 400 > 256, which counts as a jump; walking
        // never does.
        boolean teleported = last.dimension() != now.dimension()
            || last.position().distanceToSqr(now.position()) > TELEPORT_DISTANCE * TELEPORT_DISTANCE;
        int tick = player.server.getTickCount();
        // Another jump during a catch up keeps the place first jumped from.
        Pending pending = PENDING.get(player.getUUID());
        if (teleported) {
            // Each further jump pushes the deadline to 100 ticks from now.
            PENDING.put(player.getUUID(), new Pending(
                pending != null ? pending.from() : last,
                tick + CATCH_UP_TICKS));
        }
        // Read again, because the put above may have replaced the entry.
        pending = PENDING.get(player.getUUID());
        // Checked every tick until all noted pets were found or the deadline passed, which also
        // renews the tickets.
        if (pending != null
                && (catchUp(player, pending.from()) || tick > pending.until())) {
            PENDING.remove(player.getUUID());
        }
    }

    /**
     * Brings the pets left behind at the place the player jumped from along.
     *
     * @return {@code false}, if some pet noted near that place is not loaded
     *     yet, and it must be looked for again.
     */
    private static boolean catchUp(ServerPlayer player, Spot from) {
        // Keeps the place jumped from and the noted spots near it loaded.
        ServerLevel previousLevel = player.server.getLevel(from.dimension());
        if (previousLevel != null) {
            // The place jumped from stays loaded each tick while the entry is pending.
            holdChunk(previousLevel, BlockPos.containing(from.position()));
        }
        Map<UUID, Spot> nearFrom = new HashMap<>();
        getSpots(player).forEach((petId, spot) -> {
            if (spot.dimension() == from.dimension()
                    && spot.position().distanceToSqr(from.position()) < ESCORT_RANGE * ESCORT_RANGE) {
                nearFrom.put(petId, spot);
                holdSpot(player, spot);
            }
        });
        // Until the owner's own spot ticks entities, nothing is brought; the tickets above are
        // still renewed, and the next tick tries again.
        if (!player.serverLevel().isPositionEntityTicking(player.blockPosition())) {
            return false;
        }
        Set<UUID> brought = new HashSet<>();
        if (previousLevel != null) {
            // The box is a cube with 64-block sides, so it finds loaded followers near the place
            // jumped from, noted or not.
            for (TamableAnimal pet : previousLevel.getEntitiesOfClass(TamableAnimal.class,
                    new AABB(from.position(), from.position()).inflate(ESCORT_RANGE),
                    p -> !p.isRemoved() && player.getUUID().equals(p.getOwnerUUID()) && isFollowing(p))) {
                // Recorded even when close enough already, so it is not searched for again below.
                brought.add(pet.getUUID());
                if (isLeftBehind(pet, player)) {
                    followThroughTeleport(pet, player);
                }
            }
        }
        boolean allFound = true;
        // Noted pets that were not in the box may have wandered or changed level, so all levels
        // are searched.
        for (UUID id : nearFrom.keySet()) {
            if (brought.contains(id)) {
                continue;
            }
            Entity found = findLoaded(player, id);
            if (found == null) {
                allFound = false;
                continue;
            }
            if (found instanceof TamableAnimal pet
                    && player.getUUID().equals(pet.getOwnerUUID()) && isFollowing(pet)) {
                if (isLeftBehind(pet, player)) {
                    followThroughTeleport(pet, player);
                }
            } else {
                // A pet that is loaded but no longer a following pet of this player loses its
                // spot, so it is not waited for again.
                forgetSpot(player, id);
            }
        }
        // One unfound pet keeps the entry pending until the deadline.
        return allFound;
    }

    /**
     * Finds a loaded entity among all server worlds.
     */
    @Nullable
    private static Entity findLoaded(ServerPlayer player, UUID id) {
        for (ServerLevel level : player.server.getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity != null && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    @SubscribeEvent
    @SuppressWarnings("unused")
        // invoked by the event bus
    static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof TamableAnimal pet
                && !pet.level().isClientSide()) {
            tickPet(pet);
        }
    }

    private static void tickPet(TamableAnimal pet) {
        if (!Config.PET_TELEPORTS.getAsBoolean() || pet.getOwnerUUID() == null) {
            return;
        }
        if (!(pet.getOwner() instanceof ServerPlayer owner)) {
            return;
        }
        if (!isFollowing(pet)) {
            // The saved spot of a pet that no longer follows is dropped, checked
            // only every few ticks.
            if (pet.tickCount % STUCK_CHECK_INTERVAL_TICKS == 0) {
                forgetSpot(owner, pet.getUUID());
            }
            STUCK.remove(pet);
            return;
        }
        // Spectators do not take their pets along.
        if (owner.isSpectator()) {
            return;
        }
        double distanceSqr = pet.distanceToSqr(owner);
        // Beyond 32 blocks the saved spot keeps the last place noted within range.
        if (distanceSqr < ESCORT_RANGE * ESCORT_RANGE) {
            // Keeps the pet's chunk loaded while it is near the owner.
            holdChunk(pet);
            if (pet.tickCount % STUCK_CHECK_INTERVAL_TICKS == 0) {
                noteSpot(owner, pet);
            }
        }
        catchUpIfStuckOrFar(pet, owner, distanceSqr);
    }

    /**
     * Teleports the pet near its owner, when it strays past
     * {@link #FIGHT_LEASH} while fighting, falls more than
     * {@link #TELEPORT_DISTANCE} behind, or has been stuck for some time.
     */
    private static void catchUpIfStuckOrFar(TamableAnimal pet, ServerPlayer owner,
            double distanceSqr) {
        Stuck state = STUCK.computeIfAbsent(pet, p -> new Stuck());
        // A fighting pet is not judged as stuck.
        if (pet.getTarget() != null) {
            state.checks = 0;
            state.pos = null;
            // Adding the entity id staggers attempts, so pets of one owner try on different ticks,
            // and a failed attempt is retried every 10 ticks.
            if (distanceSqr > FIGHT_LEASH * FIGHT_LEASH
                    && (pet.tickCount + pet.getId()) % 10 == 0) {
                teleportNear(pet, owner);
            }
            return;
        }
        // Past 16 blocks the pet is teleported without stuck counting, and the stuck state is left
        // as it was.
        if (distanceSqr > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
            if ((pet.tickCount + pet.getId()) % 10 == 0) {
                teleportNear(pet, owner);
            }
            return;
        }
        if (!Config.STUCK_CATCH_UP.getAsBoolean()
                || pet.tickCount % STUCK_CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        // A fresh state counts as progress, so a pet is teleported on the third check without
        // moving, about 40 ticks after the first sample.
        boolean madeProgress = state.pos == null
            || pet.position().distanceToSqr(state.pos) > STUCK_MIN_PROGRESS * STUCK_MIN_PROGRESS;
        // A pet standing next to the owner is rightfully not moving.
        if (distanceSqr > STUCK_MIN_DISTANCE * STUCK_MIN_DISTANCE && !madeProgress) {
            state.checks++;
        } else {
            state.checks = 0;
        }
        // Progress is measured over each 20-tick interval, not from where the pet first stalled.
        state.pos = pet.position();
        if (state.checks >= STUCK_CHECKS_BEFORE_TELEPORT) {
            teleportNear(pet, owner);
        }
    }

    /**
     * Makes sure the pet is where the owner is, following through dimensions.
     *
     * @return The pet in the owner's current dimension, or {@code null} if the
     *     dimension switch failed.
     */
    @Nullable
    public static TamableAnimal followThroughTeleport(TamableAnimal pet,
            ServerPlayer player) {
        TamableAnimal moved = pet;
        if (pet.level() != player.level()) {
            // Arrives at the owner's position with no motion and no pitch, facing the owner's way.
            Entity changed = pet.changeDimension(new DimensionTransition(
                player.serverLevel(), player.position(), Vec3.ZERO,
                player.getYRot(), 0, DimensionTransition.DO_NOTHING));
            // Changing dimension gives a new entity, or none if it failed.
            if (!(changed instanceof TamableAnimal changedPet)) {
                return null;
            }
            // From here the new entity is used; the old reference is removed.
            moved = changedPet;
        }
        if (!teleportNear(moved, player)) {
            // No free spot found: vanilla teleport, and if that did not bring it
            // close, the owner's own position.
            moved.tryToTeleportToOwner();
            // 25 is 5 blocks squared.
            if (moved.distanceToSqr(player) > 25) {
                place(moved, player.getX(), player.getY(), player.getZ(),
                    player.getYRot());
            }
            // Noted also when it was placed onto the owner.
            landedBy(moved, player);
        }
        return moved;
    }

    /**
     * Teleports the pet to a free spot near the player, preferably behind and
     * out of the player's view.
     *
     * @return If a suitable spot was found.
     */
    public static boolean teleportNear(TamableAnimal pet, Player player) {
        // A pet in another level is not moved; followThroughTeleport changes its dimension first.
        if (pet.level() != player.level()) {
            return false;
        }
        boolean flies = pet.getNavigation() instanceof FlyingPathNavigation
            || pet instanceof FlyingAnimal;
        // A yaw of 0 looks toward +Z, so behind is (0, -1).
        double yawRad = Math.toRadians(player.getYRot());
        double behindX = Math.sin(yawRad);
        double behindZ = -Math.cos(yawRad);
        // Body width included, otherwise the pet is half embedded in a wall.
        double clearance = (pet.getBbWidth() + player.getBbWidth()) / 2.0;
        Vec3 eyes = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        for (float angle : TELEPORT_ANGLES) {
            double angleRad = Math.toRadians(angle);
            // Rotates the behind vector by the angle; at yaw 0, 90 degrees gives (1, 0).
            double dirX = behindX * Math.cos(angleRad) - behindZ * Math.sin(angleRad);
            double dirZ = behindX * Math.sin(angleRad) + behindZ * Math.cos(angleRad);
            for (double distance : TELEPORT_DISTANCES) {
                // Example: a pet and a player both 0.6 wide give 0.6 clearance, so a gap of 1.5
                // sets the pet 2.1 blocks from the owner's centre.
                double x = player.getX() + dirX * (distance + clearance);
                double z = player.getZ() + dirZ * (distance + clearance);
                // At most 10 × 3 × 5 = 150 tries for walkers, 90 for flyers.
                int heights = flies ? FLYER_HEIGHTS.length : WALKER_HEIGHTS.length;
                for (int i = 0; i < heights; i++) {
                    // Flyers go a little above the owner's feet, walkers to the
                    // owner's block level or up to two blocks up or down.
                    double y = flies
                        ? player.getY() + FLYER_HEIGHTS[i]
                        : Mth.floor(player.getY()) + WALKER_HEIGHTS[i];
                    // The given Y is the position of the feet, while the view
                    // is checked against the middle of the bounding box.
                    Vec3 center = new Vec3(x, y + pet.getBbHeight() / 2.0f, z);
                    // 0.17 is about the cosine of 80 degrees, so only spots more than about 80
                    // degrees from where the owner looks pass; pitch counts too.
                    if (look.dot(center.subtract(eyes).normalize()) > OUT_OF_VIEW_DOT) {
                        continue;
                    }
                    // A walker's feet block must be walkable ground.
                    if (!flies && WalkNodeEvaluator.getPathTypeStatic(
                            pet, BlockPos.containing(x, y, z)) != PathType.WALKABLE) {
                        continue;
                    }
                    // Moving the current box keeps the pet's size.
                    AABB box = pet.getBoundingBox().move(
                        x - pet.getX(), y - pet.getY(), z - pet.getZ());
                    // The spot must be free of blocks and liquids.
                    if (!pet.level().noCollision(pet, box)
                            || pet.level().containsAnyLiquid(box)) {
                        continue;
                    }
                    // And reachable in a straight line from the player's eyes.
                    if (pet.level().clip(new ClipContext(eyes, center,
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                            player)).getType() != HitResult.Type.MISS) {
                        continue;
                    }
                    // The first spot that passes wins, so the array orders are priorities.
                    place(pet, x, y, z, player.getYRot());
                    landedBy(pet, player);
                    return true;
                }
            }
        }
        return false;
    }

    private static void place(TamableAnimal pet, double x, double y, double z,
            float yRot) {
        pet.moveTo(x, y, z, yRot, 0);
        pet.setDeltaMovement(Vec3.ZERO);
        // Any fall before the teleport would otherwise hurt the pet on landing.
        pet.fallDistance = 0;
        // Drops the path leading from the old position.
        pet.getNavigation().stop();
        // Counting starts over from the new position.
        STUCK.remove(pet);
    }

    /**
     * Keeps the chunk the pet landed in loaded and notes its spot.
     */
    private static void landedBy(TamableAnimal pet, Player player) {
        holdChunk(pet);
        noteSpot(player, pet);
    }

    /**
     * Keeps the chunk around the pet loaded for a while.
     */
    private static void holdChunk(Entity pet) {
        if (pet.level() instanceof ServerLevel level) {
            ChunkPos at = pet.chunkPosition();
            // A radius of 3, one more than for a saved spot; without renewal it expires after 200
            // ticks.
            level.getChunkSource().addRegionTicket(ESCORT, at, 3, at);
        }
    }

    /**
     * Loads the chunk a saved spot points at, so the pet is still there when
     * the owner reaches it.
     */
    private static void holdChunk(ServerLevel level, BlockPos pos) {
        ChunkPos at = new ChunkPos(pos);
        level.getChunkSource().addRegionTicket(ESCORT, at, 2, at);
    }

    private static void holdSpot(ServerPlayer player, Spot spot) {
        ServerLevel level = player.server.getLevel(spot.dimension());
        if (level != null) {
            holdChunk(level, BlockPos.containing(spot.position()));
        }
    }

    /**
     * The root of the player's saved spots, kept in the persisted data.
     */
    private static CompoundTag spotsTag(Player player) {
        // getCompound gives a new empty tag when the key is absent, so both tags are put back to
        // make sure they are attached.
        CompoundTag persisted = player.getPersistentData()
            .getCompound(Player.PERSISTED_NBT_TAG);
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, persisted);
        CompoundTag spots = persisted.getCompound(SPOTS_TAG);
        persisted.put(SPOTS_TAG, spots);
        return spots;
    }

    /**
     * Writes down that the pet is now right here.
     */
    public static void noteSpot(Player player, TamableAnimal pet) {
        CompoundTag spot = new CompoundTag();
        spot.putString("Dimension",
            pet.level().dimension().location().toString());
        spot.putDouble("X", pet.getX());
        spot.putDouble("Y", pet.getY());
        spot.putDouble("Z", pet.getZ());
        // One entry per pet; noting again overwrites it.
        spotsTag(player).put(pet.getUUID().toString(), spot);
    }

    /**
     * Forgets the pet's saved spot.
     */
    private static void forgetSpot(Player player, UUID petId) {
        CompoundTag persisted = player.getPersistentData()
            .getCompound(Player.PERSISTED_NBT_TAG);
        // Only reads, so with no saved spots the removal hits a detached empty tag and changes
        // nothing.
        persisted.getCompound(SPOTS_TAG).remove(petId.toString());
    }

    /**
     * The saved spots of the player's pets.
     */
    public static Map<UUID, Spot> getSpots(Player player) {
        Map<UUID, Spot> spots = new HashMap<>();
        CompoundTag persisted = player.getPersistentData()
            .getCompound(Player.PERSISTED_NBT_TAG);
        CompoundTag all = persisted.getCompound(SPOTS_TAG);
        for (String key : all.getAllKeys()) {
            CompoundTag spot = all.getCompound(key);
            // Entries whose dimension or key does not parse are skipped but stay in the tag.
            ResourceLocation dimension = ResourceLocation.tryParse(
                spot.getString("Dimension"));
            UUID id;
            try {
                id = UUID.fromString(key);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            if (dimension != null) {
                spots.put(id, new Spot(ResourceKey.create(Registries.DIMENSION, dimension),
                    new Vec3(spot.getDouble("X"), spot.getDouble("Y"),
                        spot.getDouble("Z"))));
            }
        }
        return spots;
    }

    /**
     * Lowest priority lets other handlers cancel the death first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    @SuppressWarnings("unused")
        // invoked by the event bus
    static void onDeath(LivingDeathEvent event) {
        // A cancelled death leaves the pet alive.
        if (event.isCanceled()
                || !(event.getEntity() instanceof TamableAnimal pet)
                || pet.level().isClientSide()) {
            return;
        }
        // Only a loaded player owner can have the spot removed; otherwise it stays.
        if (pet.getOwner() instanceof Player owner) {
            forgetSpot(owner, pet.getUUID());
        }
    }

    @SubscribeEvent
    @SuppressWarnings("unused")
        // invoked by the event bus
    static void onRegisterCommands(RegisterCommandsEvent event) {
        // Returns 1 if there were pets to call, otherwise 0; a source that is not a player fails.
        event.getDispatcher().register(
            Commands.literal("invincipets")
                .then(Commands.literal("call")
                    .executes(context -> call(
                        context.getSource().getPlayerOrException()) ? 1 : 0)));
    }

    /**
     * Starts calling the player's pets from their saved spots.
     *
     * @return If there were any pets to call.
     */
    public static boolean call(ServerPlayer player) {
        Map<UUID, Spot> spots = getSpots(player);
        if (spots.isEmpty()) {
            player.sendSystemMessage(Component.translatable("invincipets.call.none"));
            return false;
        }
        // Loads the saved spots, so the pets there can be found.
        spots.values().forEach(spot -> holdSpot(player, spot));
        // A copy, since the missing set is shrunk as pets are found.
        CALLS.put(player.getUUID(), new Call(new HashSet<>(spots.keySet()),
            player.server.getTickCount() + CATCH_UP_TICKS));
        player.sendSystemMessage(Component.translatable("invincipets.call.calling"));
        // Runs once at once, so pets already loaded come without waiting a tick.
        tickCall(player);
        return true;
    }

    /**
     * Brings in the called pets that are loaded, and reports once all arrived
     * or the deadline passed.
     */
    private static void tickCall(ServerPlayer player) {
        Call call = CALLS.get(player.getUUID());
        if (call == null) {
            return;
        }
        Map<UUID, Spot> spots = getSpots(player);
        if (player.serverLevel().isPositionEntityTicking(player.blockPosition())) {
            // Iterates a copy, because entries are removed inside the loop.
            for (UUID id : Set.copyOf(call.missing)) {
                Entity found = findLoaded(player, id);
                if (found == null) {
                    continue;
                }
                // Removed once found, whether it can come or not; only pets that end up by the
                // owner count as arrived.
                call.missing.remove(id);
                if (found instanceof TamableAnimal pet
                        && player.getUUID().equals(pet.getOwnerUUID()) && isFollowing(pet)) {
                    // A pet already close counts as arrived without being moved.
                    TamableAnimal moved = isLeftBehind(pet, player)
                        ? followThroughTeleport(pet, player) : pet;
                    if (moved != null) {
                        call.arrived++;
                    }
                } else {
                    forgetSpot(player, id);
                }
            }
        }
        // Tickets of pets still missing are renewed every tick until the call ends.
        for (UUID id : call.missing) {
            Spot spot = spots.get(id);
            if (spot != null) {
                holdSpot(player, spot);
            }
        }
        // Reported once; the lost message gives how many are missing but the spot of only the
        // first one that has a spot, in set order.
        if (call.missing.isEmpty() || player.server.getTickCount() > call.until) {
            CALLS.remove(player.getUUID());
            player.sendSystemMessage(Component.translatable(
                "invincipets.call.arrived", call.arrived));
            Spot lost = call.missing.stream().map(spots::get)
                .filter(Objects::nonNull).findFirst().orElse(null);
            if (lost != null) {
                player.sendSystemMessage(Component.translatable(
                    "invincipets.call.lost_at", call.missing.size(),
                    (int) Math.floor(lost.position().x),
                    (int) Math.floor(lost.position().y),
                    (int) Math.floor(lost.position().z),
                    lost.dimension().location().toString()));
            }
        }
    }

    @SubscribeEvent
    @SuppressWarnings("unused")
        // invoked by the event bus
    static void onLogOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        // Saved spots stay in the persisted data; stuck state goes with the entity.
        LAST_SEEN.remove(id);
        PENDING.remove(id);
        CALLS.remove(id);
    }
}
