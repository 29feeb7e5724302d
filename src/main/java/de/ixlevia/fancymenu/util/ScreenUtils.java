/*
 * The client's current screen.
 */
package de.ixlevia.fancymenu.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Null while no screen is open, for example before the first one. */
    @Nullable
    public static Screen getScreen() {
        return Minecraft.getInstance().screen;
    }

    public static void setScreen(@Nullable Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

}
