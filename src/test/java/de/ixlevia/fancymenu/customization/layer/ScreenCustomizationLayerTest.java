/*
 * Tests that a preview layout's forced scale and its snow overlay are applied by the screen
 * customization layer. Once a frame runs, the title screen is laid out at half the window size.
 * The overlay updates and runs both render passes once per frame, and its quad count doubles when
 * it draws in both layers. Screens the layout does not customize and hidden overlays add no
 * counts.
 */
package de.ixlevia.fancymenu.customization.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayLayers;
import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayPass;
import de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow.SnowDecorationOverlay;
import de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow.SnowDecorationOverlayBuilder;
import de.ixlevia.fancymenu.customization.layout.Layout;
import de.ixlevia.fancymenu.customization.layout.LayoutHandler;
import de.ixlevia.fancymenu.util.Pair;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenCustomizationLayerTest {

    @TempDir
    Path dir;

    @AfterEach
    void removeLayout() {
        // Clears the preview layout so that it does not carry over into other tests.
        LayoutHandler.setPreviewLayout(null);
    }

    private static List<Long> counts(SnowDecorationOverlay overlay) {
        // The update count followed by the background and foreground pass counts.
        return List.of(overlay._getUpdateCount(), overlay._getPassCount(DecorationOverlayPass.BACKGROUND), overlay._getPassCount(DecorationOverlayPass.FOREGROUND));
    }

    @Test
    void theLayerForcesTheScaleAndRendersOverlaysInBothPassesOncePerFrame() {
        Minecraft minecraft = new Minecraft(this.dir.toFile(), 640, 360);
        ScreenCustomizationLayerHandler.init();
        SnowDecorationOverlayBuilder builder = new SnowDecorationOverlayBuilder();
        SnowDecorationOverlay overlay = builder.buildDefaultInstance();
        overlay.showOverlay.set(true);
        overlay.layers.set(DecorationOverlayLayers.BACKGROUND);
        TitleScreen screen = new TitleScreen();
        Layout layout = Layout.buildForScreen(screen);
        layout.forcedScale = 2;
        layout.decorationOverlays.add(Pair.of(builder, overlay));
        LayoutHandler.setPreviewLayout(layout);
        minecraft.setScreen(screen);
        // The forced scale is not applied yet when the screen is set, so the width is still 640.
        assertEquals(640, screen.f_96543_);

        minecraft.runFrame();
        // Re-initialized at 320x180: the options button is centred in the smaller GUI.
        AbstractWidget options = (AbstractWidget) screen.m_6702_().get(0);
        assertEquals(List.of(320, 180, 320, 60), List.of(minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_(), screen.f_96543_, options.f_93620_));
        minecraft.runFrame();
        minecraft.runFrame();
        // After three frames every count is 3. Both passes run even while the overlay draws only
        // in the background.
        assertEquals(List.of(3L, 3L, 3L), counts(overlay));
        int backgroundOnly = overlay.getLastFrameQuadCount();
        assertTrue(backgroundOnly > 0);
        overlay.layers.set(DecorationOverlayLayers.BOTH);
        minecraft.runFrame();
        minecraft.runFrame();
        // Drawing in both layers gives twice the background-only quad count.
        assertEquals(2 * backgroundOnly, overlay.getLastFrameQuadCount());

        // The layout only customizes title screens, and a hidden overlay isn't rendered.
        minecraft.setScreen(new OptionsScreen(screen));
        minecraft.runFrame();
        minecraft.setScreen(screen);
        overlay.showOverlay.set(false);
        minecraft.runFrame();
        // The two frames drawn in both layers raise the counts from 3 to 5. The options screen's
        // frame and the hidden overlay's frame add nothing.
        assertEquals(List.of(5L, 5L, 5L), counts(overlay));
    }

}
