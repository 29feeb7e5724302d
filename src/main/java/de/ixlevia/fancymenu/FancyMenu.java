/*
 * The mod's start, called once by the mod loader when the client starts.
 */
package de.ixlevia.fancymenu;

import de.ixlevia.fancymenu.customization.action.ActionRegistry;
import de.ixlevia.fancymenu.customization.action.actions.variables.SetListAction;
import de.ixlevia.fancymenu.customization.action.actions.variables.SetListEntryAction;
import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayRegistry;
import de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow.SnowDecorationOverlayBuilder;
import de.ixlevia.fancymenu.customization.decorationoverlay.preview.DecorationOverlayPreview;
import de.ixlevia.fancymenu.customization.global.GlobalMenuMusicHandler;
import de.ixlevia.fancymenu.customization.global.SeamlessWorldFrameHandler;
import de.ixlevia.fancymenu.customization.layer.ScreenCustomizationLayerHandler;
import de.ixlevia.fancymenu.customization.overlay.CustomizationOverlay;
import de.ixlevia.fancymenu.customization.requirement.RequirementRegistry;
import de.ixlevia.fancymenu.customization.requirement.requirements.IsVariableValueRequirement;
import de.ixlevia.fancymenu.util.launcher.GameLauncherDetector;
import de.ixlevia.fancymenu.util.window.preview.WindowPreview;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds only static start-up code; the private constructor prevents instances.
 */
public final class FancyMenu {

    private static final Logger LOGGER = LogManager.getLogger();

    private FancyMenu() {
    }

    /**
     * Fills the registries first, then starts the handlers, logs the launcher and finally starts
     * the two previews. Calling init again re-registers the same objects; for ActionRegistry that
     * replaces entries by identifier.
     */
    public static void init() {
        LOGGER.info("[FANCYMENU] Starting client.");
        ActionRegistry.register(new SetListAction());
        ActionRegistry.register(new SetListEntryAction());
        RequirementRegistry.register(new IsVariableValueRequirement());
        SeamlessWorldFrameHandler.init();
        GlobalMenuMusicHandler.init();
        // Registers the snow overlay's builder under its identifier, in registration order for
        // getAll.
        DecorationOverlayRegistry.register(new SnowDecorationOverlayBuilder());
        ScreenCustomizationLayerHandler.init();
        CustomizationOverlay.init();
        LOGGER.info("[FANCYMENU] Game launcher: {}", GameLauncherDetector.getLauncherInfo().describeWithSandbox());
        WindowPreview.startIfRequested();
        DecorationOverlayPreview.startIfRequested();
    }

}
