/*
 * The customization of one screen class: a forced GUI scale (0 keeps the game's), menu
 * backgrounds and decoration overlays.
 */
package de.ixlevia.fancymenu.customization.layout;

import de.ixlevia.fancymenu.customization.background.MenuBackground;
import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlay;
import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlayBuilder;
import de.ixlevia.fancymenu.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;

public class Layout {

    /** The class name of the screen this layout is for. */
    @NotNull
    public final String screenIdentifier;
    public float forcedScale = 0.0F;
    public final List<MenuBackground> menuBackgrounds = new ArrayList<>();
    public final List<Pair<AbstractDecorationOverlayBuilder<?>, AbstractDecorationOverlay<?>>> decorationOverlays = new ArrayList<>();

    private Layout(@NotNull String screenIdentifier) {
        this.screenIdentifier = screenIdentifier;
    }

    /** An empty layout for the screen's class. */
    @NotNull
    public static Layout buildForScreen(@NotNull Screen screen) {
        return new Layout(screen.getClass().getName());
    }

}
