/*
 * The random source of pixel overlays. While a seed override is set (e.g. by a preview), every new
 * source starts from that seed, so the overlay output repeats.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PixelRandom {

    @Nullable
    private static volatile Long seedOverride;

    private PixelRandom() {
    }

    /** Null clears the override. */
    public static void setSeedOverride(@Nullable Long seed) {
        seedOverride = seed;
    }

    @NotNull
    public static Random create() {
        Long seed = seedOverride;
        return (seed != null) ? new Random(seed) : new Random();
    }

}
