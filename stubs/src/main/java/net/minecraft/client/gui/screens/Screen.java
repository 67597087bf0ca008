// Stand-in for Minecraft 1.21.1's Screen: nothing is drawn.
package net.minecraft.client.gui.screens;

public class Screen {
}
