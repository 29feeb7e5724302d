/*
 * An entry showing one line of text; a click passes the entry to its click action.
 */
package de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class TextScrollAreaEntry extends ScrollAreaEntry {

    /**
     * Space on each side of the text: the constructor adds it twice to width and height, and
     * render adds it once to the text position.
     */
    private static final float PADDING = 4;

    @NotNull
    private final Component text;
    @NotNull
    private final Consumer<TextScrollAreaEntry> onClick;
    /**
     * Read from the UI theme once, when the entry is built, so an existing entry keeps this color
     * until setTextBaseColor is called.
     */
    private int textBaseColor = UIBase.getUITheme().ui_interface_generic_text_color.getColorInt();

    public TextScrollAreaEntry(@NotNull ScrollArea parent, @NotNull Component text, @NotNull Consumer<TextScrollAreaEntry> onClick) {
        // Example: text 50 wide gives an entry 50 + 2 * 4 = 58 wide; the height is the text height
        // plus 8.
        super(parent, UIBase.getUITextWidthNormal(text) + (2 * PADDING), UIBase.getUITextHeightNormal() + (2 * PADDING));
        this.text = text;
        this.onClick = onClick;
    }

    public void setTextBaseColor(int color) {
        this.textBaseColor = color;
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the text lies over the background fill.
        UIBase.renderText(graphics, this.text, this.x + PADDING, this.y + PADDING, this.textBaseColor);
    }

    @Override
    public void onClick(@NotNull ScrollAreaEntry entry, double mouseX, double mouseY, int button) {
        // The base mouseClicked calls this only while the entry is clickable; the consumer always
        // gets this entry, whatever entry, position or button is passed.
        this.onClick.accept(this);
    }

}
