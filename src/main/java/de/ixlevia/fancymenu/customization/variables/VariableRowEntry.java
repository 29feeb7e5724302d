/*
 * A row of a variable list: a leading column (such as an index) that subclasses may draw, then
 * text segments drawn one after another on one line, each in the colour of its style.
 */
package de.ixlevia.fancymenu.customization.variables;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.ScrollAreaEntry;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

public abstract class VariableRowEntry extends ScrollAreaEntry {

    private static final float PADDING = 4;

    protected VariableRowEntry(@NotNull ScrollArea parent, int height) {
        super(parent, 0, height);
    }

    /** The width of an index column that fits the indices up to the given one; 0 when there is none. */
    public static float getIndexColumnWidth(int highestIndex) {
        return (highestIndex < 0) ? 0 : UIBase.getUITextWidth(String.valueOf(highestIndex)) + PADDING;
    }

    protected float getLeadingWidth() {
        return 0;
    }

    protected void renderLeading(@NotNull GuiGraphics graphics, float x, float centerY) {
    }

    /** Draws the index muted, right-aligned in its column. */
    protected void renderIndex(@NotNull GuiGraphics graphics, @NotNull String indexText, float x, float columnWidth, float centerY) {
        UIBase.renderText(graphics, indexText, x + columnWidth - PADDING - UIBase.getUITextWidth(indexText),
                centerY - (UIBase.getUITextHeightNormal() / 2), TextStyle.MUTED.getColor());
    }

    @NotNull
    protected abstract List<Segment> buildSegments();

    /** Adds the text as segments of one line; each line break shows as a muted \n. */
    protected void addSingleLineSegments(@NotNull List<Segment> target, @NotNull String text, @NotNull TextStyle style) {
        List<String> lines = VariableLists.split(text, "", false, false);
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) target.add(new Segment("\\n", TextStyle.MUTED));
            target.add(new Segment(lines.get(i), style));
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (!this.isInView()) return;
        float centerY = this.y + (this.height / 2);
        this.renderLeading(graphics, this.x + PADDING, centerY);
        float textX = this.x + PADDING + this.getLeadingWidth();
        for (Segment segment : this.buildSegments()) {
            UIBase.renderText(graphics, segment.text(), textX, centerY - (UIBase.getUITextHeightNormal() / 2), segment.style().getColor());
            textX += UIBase.getUITextWidth(segment.text());
        }
    }

    public enum TextStyle {

        LABEL(UIBase.getUITheme().ui_interface_generic_text_color.getColorInt()),
        MUTED(0xFF8C8C8C);

        private final int color;

        TextStyle(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

    }

    public record Segment(@NotNull String text, @NotNull TextStyle style) {
    }

}
