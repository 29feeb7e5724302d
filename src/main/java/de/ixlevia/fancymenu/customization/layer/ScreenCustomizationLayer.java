/*
 * Customizes the screens of one class with their active layout. Before the screen renders it
 * applies the layout's forced GUI scale (re-initializing the screen at the new size), notes the
 * screen's identified widgets and draws the menu backgrounds and the overlays' background pass;
 * after the screen it draws the overlays' foreground pass.
 */
package de.ixlevia.fancymenu.customization.layer;

import com.mojang.blaze3d.platform.Window;

import de.ixlevia.fancymenu.customization.background.MenuBackground;
import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlay;
import de.ixlevia.fancymenu.customization.decorationoverlay.AbstractDecorationOverlayBuilder;
import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayPass;
import de.ixlevia.fancymenu.customization.layout.Layout;
import de.ixlevia.fancymenu.customization.layout.LayoutHandler;
import de.ixlevia.fancymenu.customization.widget.WidgetMeta;
import de.ixlevia.fancymenu.util.Pair;
import de.ixlevia.fancymenu.util.rendering.ui.widget.UniqueWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;

public class ScreenCustomizationLayer {

    /** The widgets of the screen that carry an identifier, as of its last render. */
    @NotNull
    public List<WidgetMeta> cachedScreenWidgetMetas = new ArrayList<>();

    public void onRenderPre(@NotNull Screen screen, @NotNull GuiGraphics graphics) {
        Layout layout = LayoutHandler.getActiveLayout(screen);
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        if ((layout != null) && (layout.forcedScale > 0.0F) && (window.m_85449_() != layout.forcedScale)) {
            window.setGuiScale(layout.forcedScale);
            screen.init(minecraft, window.m_85445_(), window.m_85446_());
        }
        List<WidgetMeta> metas = new ArrayList<>();
        for (GuiEventListener child : screen.m_6702_()) {
            if ((child instanceof AbstractWidget widget) && (child instanceof UniqueWidget unique) && (unique.getWidgetIdentifierFancyMenu() != null)) {
                metas.add(new WidgetMeta(unique.getWidgetIdentifierFancyMenu(), widget));
            }
        }
        this.cachedScreenWidgetMetas = metas;
        if (layout == null) return;
        for (MenuBackground background : layout.menuBackgrounds) {
            if (background.showBackground.get()) background.render(graphics, screen.f_96543_, screen.f_96544_);
        }
        this.renderOverlays(layout, DecorationOverlayPass.BACKGROUND, screen, graphics);
    }

    public void onRenderPost(@NotNull Screen screen, @NotNull GuiGraphics graphics) {
        Layout layout = LayoutHandler.getActiveLayout(screen);
        if (layout != null) this.renderOverlays(layout, DecorationOverlayPass.FOREGROUND, screen, graphics);
    }

    private void renderOverlays(@NotNull Layout layout, @NotNull DecorationOverlayPass pass, @NotNull Screen screen, @NotNull GuiGraphics graphics) {
        for (Pair<AbstractDecorationOverlayBuilder<?>, AbstractDecorationOverlay<?>> overlay : layout.decorationOverlays) {
            overlay.getSecond()._renderPass(pass, graphics, screen.f_96543_, screen.f_96544_);
        }
    }

}
