// Stand-in for Minecraft 1.21.1's DamageType: damage types are told apart by their keys only.
package net.minecraft.world.damagesource;

public class DamageType {
}
