/*
 * A width by height ARGB pixel buffer drawn from one texture. Set pixels mark their rows dirty;
 * flush() writes and uploads only the dirty rows (all rows into a new texture).
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PixelCanvas {

    private final int width;
    private final int height;
    private final int[] pixels;
    private final PixelTexture.Factory factory;
    @Nullable
    private PixelTexture texture;
    // The dirty rows are [dirtyFirst, dirtyEnd); empty when dirtyEnd <= dirtyFirst.
    private int dirtyFirst;
    private int dirtyEnd;

    public PixelCanvas(int width, int height) {
        this(width, height, PixelTextures.FACTORY);
    }

    PixelCanvas(int width, int height, @NotNull PixelTexture.Factory factory) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        this.factory = factory;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    /** Sets one ARGB pixel; pixels outside the canvas are clipped away. */
    public void setPixel(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) return;
        this.pixels[y * this.width + x] = color;
        this.dirtyFirst = this.isDirty() ? Math.min(this.dirtyFirst, y) : y;
        this.dirtyEnd = Math.max(this.dirtyEnd, y + 1);
    }

    public boolean isDirty() {
        return this.dirtyEnd > this.dirtyFirst;
    }

    /** Brings the texture up to date; null for an empty canvas. */
    @Nullable
    public PixelTexture flush() {
        if (this.width == 0 || this.height == 0) return null;
        if (this.texture == null || this.texture.isClosed()) {
            this.texture = this.factory.create("pixel_canvas", this.width, this.height);
            this.dirtyFirst = 0;
            this.dirtyEnd = this.height;
        }
        if (this.isDirty()) {
            this.texture.write(this.pixels, this.dirtyFirst * this.width, this.width, 0, this.dirtyFirst, this.width, this.dirtyEnd - this.dirtyFirst);
            this.texture.upload(this.dirtyFirst, this.dirtyEnd);
            this.dirtyFirst = 0;
            this.dirtyEnd = 0;
        }
        return this.texture;
    }

}
