// Stand-in for Minecraft 1.21.1's HitResult: only what Invincipets uses.
package net.minecraft.world.phys;

public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        /**
         * No ENTITY type here, unlike Minecraft.
         */
        MISS, BLOCK
    }
}
