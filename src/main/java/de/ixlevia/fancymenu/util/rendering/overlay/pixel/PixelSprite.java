/*
 * A small picture of palette indices, one per pixel, row by row; 0 is transparent. Equal sprites
 * share their baked atlas region, so don't change the array after drawing the sprite.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import java.util.Arrays;

public record PixelSprite(int width, int height, int[] pixels) {

    public PixelSprite {
        if (width < 1 || height < 1 || pixels.length != width * height) {
            throw new IllegalArgumentException("A " + width + "x" + height + " sprite needs " + width + "*" + height + " pixels, got " + pixels.length);
        }
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof PixelSprite sprite) && (this.width == sprite.width) && Arrays.equals(this.pixels, sprite.pixels);
    }

    @Override
    public int hashCode() {
        return 31 * this.width + Arrays.hashCode(this.pixels);
    }

}
