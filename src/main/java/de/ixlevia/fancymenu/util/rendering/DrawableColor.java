/*
 * A colour to draw with, kept as one ARGB int.
 */
package de.ixlevia.fancymenu.util.rendering;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

    /** Reads {@code #RRGGBB} (opaque) or {@code #AARRGGBB}; null for anything else. */
    @Nullable
    public static DrawableColor of(@NotNull String hex) {
        String digits = hex.trim();
        if (!digits.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) return null;
        long color = Long.parseLong(digits.substring(1), 16);
        return of((int) ((digits.length() == 7) ? (color | 0xFF000000L) : color));
    }

    /** {@code #RRGGBB} for an opaque colour, else {@code #AARRGGBB}. */
    @NotNull
    public String toHexString() {
        return ((this.color >>> 24) == 0xFF) ? String.format("#%06X", this.color & 0xFFFFFF) : String.format("#%08X", this.color);
    }

    public int getColorInt() {
        return this.color;
    }

}
