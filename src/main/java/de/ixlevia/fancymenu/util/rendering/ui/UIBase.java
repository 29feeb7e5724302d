/*
 * Shared helpers of the mod's UI: the theme, and text measured, wrapped and drawn with the
 * client's font.
 */
package de.ixlevia.fancymenu.util.rendering.ui;

import de.ixlevia.fancymenu.util.rendering.DrawableColor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Font;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;

public final class UIBase {

    private static final UITheme THEME = new UITheme();

    private UIBase() {
    }

    @NotNull
    public static UITheme getUITheme() {
        return THEME;
    }

    /** Whether windows draw a blurred background; this client draws no blur. */
    public static boolean shouldBlur() {
        return false;
    }

    /** Widgets take their colours from the theme when they draw, so the normal look needs no setup. */
    public static void applyDefaultWidgetSkinTo(@NotNull AbstractWidget widget, boolean blur) {
    }

    public static float getUITextHeightNormal() {
        return font().lineHeight;
    }

    /** The space between an area's label and the area. */
    public static float getAreaLabelVerticalPadding() {
        return 3;
    }

    public static float getUITextWidth(@NotNull String text) {
        return font().width(text);
    }

    public static float getUITextWidthNormal(@NotNull Component text) {
        return getUITextWidth(text.getString());
    }

    public static void renderText(@NotNull GuiGraphics graphics, @NotNull Component text, float x, float y, int color) {
        renderText(graphics, text.getString(), x, y, color);
    }

    public static void renderText(@NotNull GuiGraphics graphics, @NotNull String text, float x, float y, int color) {
        graphics.drawString(font(), text, (int) x, (int) y, color);
    }

    /** Wraps each line at the last space that fits, or inside a longer word. An empty text gives no lines. */
    @NotNull
    public static List<MutableComponent> lineWrapUIComponentsNormal(@NotNull Component text, float maxWidth) {
        List<MutableComponent> lines = new ArrayList<>();
        String string = text.getString();
        if (string.isEmpty()) return lines;
        for (String line : string.split("\r\n|\r|\n", -1)) {
            int start = 0;
            do {
                int end = start;
                while ((end < line.length()) && (getUITextWidth(line.substring(start, end + 1)) <= maxWidth)) end++;
                if ((end < line.length()) && (line.lastIndexOf(' ', end) > start)) end = line.lastIndexOf(' ', end);
                end = Math.max(end, Math.min(start + 1, line.length()));
                lines.add(Component.m_237113_(line.substring(start, end)));
                start = ((end < line.length()) && (line.charAt(end) == ' ')) ? (end + 1) : end;
            } while (start < line.length());
        }
        return lines;
    }

    @NotNull
    private static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    /** The UI colours. */
    public static class UITheme {
        public final DrawableColor ui_interface_background_color = DrawableColor.of(0xFF26272B);
        public final DrawableColor ui_interface_widget_background_color = DrawableColor.of(0xFF3A3B40);
        public final DrawableColor ui_interface_generic_text_color = DrawableColor.of(0xFFE6E6E6);
        public final DrawableColor ui_blur_interface_generic_text_color = DrawableColor.of(0xFFFFFFFF);
        public final DrawableColor warning_color = DrawableColor.of(0xFFF0B020);
    }

}
