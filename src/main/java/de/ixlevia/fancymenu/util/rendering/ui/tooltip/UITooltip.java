/*
 * A text shown next to the pointer while it rests on a widget.
 */
package de.ixlevia.fancymenu.util.rendering.ui.tooltip;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;

public final class UITooltip {

    private static final float MAX_WIDTH = 200;

    @NotNull
    private final Component text;

    private UITooltip(@NotNull Component text) {
        this.text = text;
    }

    @NotNull
    public static UITooltip of(@NotNull Component text) {
        return new UITooltip(text);
    }

    /** Draws the wrapped text below and to the right of the pointer. */
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        List<MutableComponent> lines = UIBase.lineWrapUIComponentsNormal(this.text, MAX_WIDTH);
        float lineHeight = UIBase.getUITextHeightNormal();
        for (int i = 0; i < lines.size(); i++) {
            UIBase.renderText(graphics, lines.get(i), mouseX + 12, mouseY + 12 + (i * lineHeight), UIBase.getUITheme().ui_interface_generic_text_color.getColorInt());
        }
    }

}
