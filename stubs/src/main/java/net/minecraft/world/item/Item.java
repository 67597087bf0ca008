// Stand-in for Minecraft 1.21.1's Item: items are told apart by their registry ids.
package net.minecraft.world.item;

public class Item {
}
