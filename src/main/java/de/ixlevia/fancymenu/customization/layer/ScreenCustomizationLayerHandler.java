/*
 * Keeps one customization layer per screen class and lets it render around every screen, through
 * the render screen events.
 */
package de.ixlevia.fancymenu.customization.layer;

import de.ixlevia.fancymenu.events.screen.RenderScreenEvent;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;

/**
 * Hands every rendered screen to a layer, first before it renders and then after. Layers are keyed
 * by screen class name, so all instances of one class share a layer, including its cached widget
 * list, and none is ever removed.
 */
public final class ScreenCustomizationLayerHandler {

    private static final Map<String, ScreenCustomizationLayer> LAYERS = new HashMap<>();
    private static boolean initialized = false;

    private ScreenCustomizationLayerHandler() {
    }

    public static void init() {
        // The flag keeps repeated init calls from registering the two listeners again, which would
        // render each pass twice.
        if (initialized) return;
        initialized = true;
        EventHandler.INSTANCE.registerListener(e -> getLayerOfScreen(e.getScreen()).onRenderPre(e.getScreen(), e.getGraphics()), RenderScreenEvent.Pre.class);
        EventHandler.INSTANCE.registerListener(e -> getLayerOfScreen(e.getScreen()).onRenderPost(e.getScreen(), e.getGraphics()), RenderScreenEvent.Post.class);
    }

    @NotNull
    public static ScreenCustomizationLayer getLayerOfScreen(@NotNull Screen screen) {
        // Makes the layer on first lookup, so the pre and post events for a screen resolve to the
        // same object.
        return LAYERS.computeIfAbsent(screen.getClass().getName(), name -> new ScreenCustomizationLayer());
    }

}
