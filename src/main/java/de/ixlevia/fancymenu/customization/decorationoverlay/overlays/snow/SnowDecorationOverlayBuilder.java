/*
 * Builds the "snow" decoration overlay.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow;

import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlayBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the base builder the type identifier "snow" and answers each request for a default
 * instance with a newly constructed SnowDecorationOverlay.
 */
public class SnowDecorationOverlayBuilder extends AbstractDecorationOverlayBuilder<SnowDecorationOverlay> {

    public SnowDecorationOverlayBuilder() {
        super("snow");
    }

    @NotNull
    @Override
    public SnowDecorationOverlay buildDefaultInstance() {
        return new SnowDecorationOverlay();
    }

}
