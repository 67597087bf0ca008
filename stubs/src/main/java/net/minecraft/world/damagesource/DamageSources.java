// Stand-in for Minecraft 1.21.1's DamageSources: only what Invincipets uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static DamageSource source(String type, Entity entity) {
        return new DamageSource(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(type)), entity);
    }

    public DamageSource generic() {
        return source("generic", null);
    }

    public DamageSource playerAttack(Player player) {
        return source("player_attack", player);
    }

    public DamageSource onFire() {
        return source("on_fire", null);
    }

    public DamageSource lava() {
        return source("lava", null);
    }

    public DamageSource fall() {
        return source("fall", null);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        // The direct entity is dropped here, whereas Minecraft's DamageSource keeps it beside the
        // causing one.
        return source("explosion", causing);
    }

    public DamageSource magic() {
        return source("magic", null);
    }

    public DamageSource wither() {
        return source("wither", null);
    }

    public DamageSource drown() {
        return source("drown", null);
    }

    public DamageSource fellOutOfWorld() {
        return source("out_of_world", null);
    }

    public DamageSource genericKill() {
        return source("generic_kill", null);
    }
}
