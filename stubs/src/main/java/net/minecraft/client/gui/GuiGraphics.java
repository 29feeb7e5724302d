/*
 * Stand-in for the game's GUI drawing context. Nothing is shown.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Font;
import net.minecraft.client.renderer.MultiBufferSource;

public class GuiGraphics {

    // Pose, buffer source and flush: the batched quads of a frame.
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource bufferSource = new MultiBufferSource();

    public PoseStack pose() {
        return this.pose;
    }

    public MultiBufferSource bufferSource() {
        return this.bufferSource;
    }

    /** Draws the batched vertices: each used render type is set up, drawn (nothing is shown) and cleared. */
    public void flush() {
        this.bufferSource().endBatch();
    }

    // Plain draws: a filled rectangle and a line of text, neither shown.
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color) {
    }

}
