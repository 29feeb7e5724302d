/*
 * Stand-in for the game's GUI drawing context. Nothing is shown.
 */
package net.minecraft.client.gui;

import net.minecraft.client.Font;

public class GuiGraphics {

    // Plain draws: a filled rectangle and a line of text, neither shown.
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color) {
    }

}
