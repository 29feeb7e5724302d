/*
 * A colour to draw with, kept as one ARGB int.
 */
package de.ixlevia.fancymenu.util.rendering;

import org.jetbrains.annotations.NotNull;

public final class DrawableColor {

    public static final DrawableColor FULLY_TRANSPARENT = of(0);

    private final int color;

    private DrawableColor(int color) {
        this.color = color;
    }

    @NotNull
    public static DrawableColor of(int argb) {
        return new DrawableColor(argb);
    }

    public int getColorInt() {
        return this.color;
    }

}
