package de.ixlevia.fancymenu.util.rendering;

import org.jetbrains.annotations.NotNull;

/**
 * The extra rotation the mod currently applies to rendering, per axis in degrees; zero unless set.
 */
public final class RenderRotationUtil {

    private static final RotationState CURRENT = new RotationState();

    private RenderRotationUtil() {
    }

    /** The current rotation; set its fields to change it. */
    @NotNull
    public static RotationState getCurrentAdditionalRenderRotation_FancyMenu() {
        return CURRENT;
    }

    public static final class RotationState {

        public float x;
        public float y;
        public float z;

    }

}
