// Stand-in for Minecraft 1.21.1's Level: a block store over flat ground, and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flat world of stone below y 64 and air above, with set blocks and a plain entity list on top.
 * Unlike Minecraft, it is never client side and has a minimum build height of -64 in every
 * dimension. Only stone counts as solid for collision and clip, and only water as liquid. The
 * entity, the clip modes and the heightmap type are ignored, and clip tests 20 evenly spaced
 * points per block.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    // Solid ground from the bottom of the world up to this height, air above.
    private static final int GROUND_Y = 64;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, Blocks> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    protected final List<Entity> entities = new ArrayList<>();

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return false;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    public int getSeaLevel() {
        return GROUND_Y - 1;
    }

    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, GROUND_Y, 0);
    }

    public Blocks getBlock(BlockPos pos) {
        Blocks ground = pos.getY() >= MIN_Y && pos.getY() < GROUND_Y ? Blocks.STONE : Blocks.AIR;
        return blocks.getOrDefault(pos, ground);
    }

    public void setBlock(BlockPos pos, Blocks block) {
        blocks.put(pos, block);
    }

    private boolean contains(AABB box, Blocks block) {
        for (int x = Mth.floor(box.minX); x < box.maxX; x++) {
            for (int y = Mth.floor(box.minY); y < box.maxY; y++) {
                for (int z = Mth.floor(box.minZ); z < box.maxZ; z++) {
                    if (getBlock(new BlockPos(x, y, z)) == block) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return !contains(box, Blocks.STONE);
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    public boolean containsAnyLiquid(AABB box) {
        return contains(box, Blocks.WATER);
    }

    public HitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 step = context.getTo().subtract(from);
        int steps = (int) Math.ceil(Math.sqrt(step.dot(step)) * 20);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            if (getBlock(BlockPos.containing(from.x + step.x * t, from.y + step.y * t, from.z + step.z * t)) == Blocks.STONE) {
                return new HitResult(HitResult.Type.BLOCK);
            }
        }
        return new HitResult(HitResult.Type.MISS);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (getBlock(new BlockPos(pos.getX(), y, pos.getZ())) != Blocks.AIR) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), MIN_Y, pos.getZ());
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    public Player getPlayerByUUID(UUID id) {
        return (Player) entities.stream().filter(e -> e instanceof Player && e.getUUID().equals(id)).findFirst().orElse(null);
    }
}
