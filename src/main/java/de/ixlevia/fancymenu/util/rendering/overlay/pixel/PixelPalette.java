/*
 * The ARGB colours of a sprite's palette indices. Index 0 is always transparent; index n is the
 * n-th colour.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import java.util.Arrays;

public record PixelPalette(int... colors) {

    public int color(int index) {
        return (index == 0) ? 0 : this.colors[index - 1];
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof PixelPalette palette) && Arrays.equals(this.colors, palette.colors);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.colors);
    }

}
