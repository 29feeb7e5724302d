/*
 * A decoration overlay drawn through one PixelGraphics. Its quads are counted per frame.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelGraphics;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

public abstract class PixelDecorationOverlay<O extends PixelDecorationOverlay<O>> extends AbstractDecorationOverlay<O> {

    private final PixelGraphics pixelGraphics = new PixelGraphics();
    private int lastFrameQuadCount = 0;

    /** The quads drawn in both passes of the last finished frame. */
    public int getLastFrameQuadCount() {
        return this.lastFrameQuadCount;
    }

    /** Subclasses call this first: it closes the quad count of the frame before. */
    @Override
    protected void update(int width, int height) {
        this.lastFrameQuadCount = this.pixelGraphics.quadCount();
        this.pixelGraphics.resetQuadCount();
    }

    @Override
    protected void render(@NotNull GuiGraphics graphics, int width, int height) {
        this.draw(this.pixelGraphics.begin(graphics, width, height));
        this.pixelGraphics.end();
    }

    protected abstract void draw(@NotNull PixelGraphics graphics);

}
