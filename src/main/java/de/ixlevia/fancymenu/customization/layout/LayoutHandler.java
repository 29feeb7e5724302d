/*
 * Knows which layout customizes a screen. The only layout is the preview layout, which is active
 * on screens of the class it was built for.
 */
package de.ixlevia.fancymenu.customization.layout;

import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayoutHandler {

    @Nullable
    private static volatile Layout previewLayout;

    private LayoutHandler() {
    }

    /** Null removes the preview layout. */
    public static void setPreviewLayout(@Nullable Layout layout) {
        previewLayout = layout;
    }

    @Nullable
    public static Layout getActiveLayout(@NotNull Screen screen) {
        Layout layout = previewLayout;
        return ((layout != null) && layout.screenIdentifier.equals(screen.getClass().getName())) ? layout : null;
    }

}
