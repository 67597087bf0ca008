// Stand-in for Minecraft 1.21.1's Items: only the items Invincipets' tests use.
package net.minecraft.world.item;

public class Items {
    public static final Item POISONOUS_POTATO = new Item();
    public static final Item APPLE = new Item();
    public static final Item STICK = new Item();
}
