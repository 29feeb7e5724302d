/*
 * Stand-in for the game's overlay that covers the screen while the game loads.
 */
package net.minecraft.client.gui.screens;

public class Overlay {
}
