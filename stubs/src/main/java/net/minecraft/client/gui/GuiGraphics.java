/*
 * Stand-in for the game's GUI drawing context. Nothing is shown.
 */
package net.minecraft.client.gui;

public class GuiGraphics {
}
