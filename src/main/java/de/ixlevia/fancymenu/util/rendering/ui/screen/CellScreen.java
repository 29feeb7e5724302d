/*
 * A window body of cells, the rows of a scroll area that initCells adds on every init, with Cancel
 * and Done (active while allowDone()) below; rebuild() runs init again. A cell's widget is a child
 * of the body, placed on its cell each frame and hidden while the cell is out of view.
 */
package de.ixlevia.fancymenu.util.rendering.ui.screen;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.ScrollAreaEntry;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.TextScrollAreaEntry;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.ExtendedButton;
import de.ixlevia.fancymenu.util.rendering.ui.widget.editbox.ExtendedEditBox;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CellScreen extends PiPWindowBody {

    private static final int CELL_PADDING = 5;
    private static final int LONG_TEXT_MAX_LENGTH = 100000;

    protected final ScrollArea scrollArea = new ScrollArea(0, 0, 0, 0);

    protected CellScreen(@NotNull Component title) {
        super(title);
        this.scrollArea.makeEntriesWidthOfArea = true;
    }

    protected abstract void initCells();

    protected abstract void onCancel();

    protected abstract void onDone();

    public boolean allowDone() {
        return true;
    }

    @Override
    protected void m_7856_() {
        this.scrollArea.setX(20, true);
        this.scrollArea.setY(20, true);
        this.scrollArea.setWidth(this.f_96543_ - 40, true);
        this.scrollArea.setHeight(this.f_96544_ - 80, true);
        this.scrollArea.clearEntries();
        this.m_142416_(this.scrollArea);
        this.initCells();
        int buttonX = (this.f_96543_ - 210) / 2;
        int buttonY = this.f_96544_ - 40;
        this.m_142416_(new ExtendedButton(buttonX, buttonY, 100, 20, Component.m_237115_("fancymenu.common_components.cancel"), button -> this.onCancel()));
        ExtendedButton doneButton = this.m_142416_(new ExtendedButton(buttonX + 110, buttonY, 100, 20,
                Component.m_237115_("fancymenu.common_components.done"), button -> this.onDone()));
        doneButton.setIsActiveSupplier(button -> this.allowDone());
    }

    public void rebuild() {
        this.init(this.minecraft, this.f_96543_, this.f_96544_);
    }

    /** Cells take no clicks themselves; their widgets do. */
    public void addCell(@NotNull ScrollAreaEntry cell) {
        cell.setSelectable(false);
        cell.setClickable(false);
        this.scrollArea.addEntry(cell);
    }

    /** Space at the start and the end of the cells. */
    public void addStartEndSpacerCell() {
        this.addCell(new SpacerScrollAreaEntry(this.scrollArea, 10));
    }

    /** Space after a group of cells that belong together. */
    public void addCellGroupEndSpacerCell() {
        this.addCell(new SpacerScrollAreaEntry(this.scrollArea, 5));
    }

    public void addLabelCell(@NotNull Component text) {
        this.addCell(new TextScrollAreaEntry(this.scrollArea, text, entry -> {}));
    }

    /** With fullWidth the widget spans the cell, else it keeps its width. */
    @NotNull
    public WidgetCell addWidgetCell(@NotNull AbstractWidget widget, boolean fullWidth) {
        WidgetCell cell = new WidgetCell(widget, fullWidth);
        this.addCell(cell);
        return cell;
    }

    /**
     * A text box over the cell's width. The filter limits the characters that can be typed (null
     * for all), longText lets it hold long texts, and allowLineBreaks lets its multi-line editor
     * mode take line breaks.
     */
    @NotNull
    public TextInputCell addTextInputCell(@Nullable Predicate<Character> characterFilter, boolean longText, boolean allowLineBreaks) {
        ExtendedEditBox editBox = new ExtendedEditBox(Minecraft.m_91087_().f_91062_, 0, 0, 20, 20, Component.m_237119_());
        editBox.setCharacterFilter(characterFilter);
        if (longText) editBox.m_94199_(LONG_TEXT_MAX_LENGTH);
        TextInputCell cell = new TextInputCell(editBox, allowLineBreaks);
        this.addCell(cell);
        return cell;
    }

    public class WidgetCell extends ScrollAreaEntry {

        @NotNull
        private final AbstractWidget widget;
        private final boolean fullWidth;

        protected WidgetCell(@NotNull AbstractWidget widget, boolean fullWidth) {
            super(CellScreen.this.scrollArea, widget.m_5711_() + (2 * CELL_PADDING), widget.m_93694_() + 4);
            this.widget = widget;
            this.fullWidth = fullWidth;
            CellScreen.this.m_142416_(widget);
        }

        @Override
        public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            this.widget.f_93620_ = (int) this.x + CELL_PADDING;
            this.widget.f_93621_ = (int) this.y + 2;
            if (this.fullWidth) this.widget.m_93674_((int) this.width - (2 * CELL_PADDING));
            this.widget.f_93624_ = this.isInView();
        }

    }

    public class TextInputCell extends WidgetCell {

        @NotNull
        public final ExtendedEditBox editBox;
        private final boolean allowLineBreaks;

        protected TextInputCell(@NotNull ExtendedEditBox editBox, boolean allowLineBreaks) {
            super(editBox, true);
            this.editBox = editBox;
            this.allowLineBreaks = allowLineBreaks;
        }

        /** In multi-line mode Enter types a line break, if the cell allows line breaks. */
        @NotNull
        public TextInputCell setEditorMultiLineMode(boolean multiLine) {
            this.editBox.setMultiLine(multiLine && this.allowLineBreaks);
            return this;
        }

        @NotNull
        public TextInputCell setText(@NotNull String text) {
            this.editBox.m_94144_(text);
            return this;
        }

        /** The listener gets the text after every edit. */
        @NotNull
        public TextInputCell setEditListener(@Nullable Consumer<String> listener) {
            this.editBox.m_94151_(listener);
            return this;
        }

        @NotNull
        public TextInputCell setTooltip(@Nullable Supplier<UITooltip> tooltip) {
            this.editBox.setUITooltip(tooltip);
            return this;
        }

    }

    /** Wrapped text over the cell's width, in the warning colour for an error. */
    public class HintCell extends ScrollAreaEntry {

        @NotNull
        private Component hint = Component.m_237119_();
        private boolean error = false;

        public HintCell() {
            super(CellScreen.this.scrollArea, 0, 0);
        }

        public void setHint(@NotNull Component hint, boolean isError) {
            this.hint = hint;
            this.error = isError;
        }

            @Override
        public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            List<MutableComponent> lines = UIBase.lineWrapUIComponentsNormal(this.hint, this.width - (2 * CELL_PADDING));
            float lineHeight = UIBase.getUITextHeightNormal();
            this.height = (lines.size() * lineHeight) + (2 * CELL_PADDING);
            super.render(graphics, mouseX, mouseY, partialTick);
            int color = (this.error ? UIBase.getUITheme().warning_color : UIBase.getUITheme().ui_interface_generic_text_color).getColorInt();
            for (int i = 0; i < lines.size(); i++) {
                UIBase.renderText(graphics, lines.get(i), this.x + CELL_PADDING, this.y + CELL_PADDING + (i * lineHeight), color);
            }
        }

    }

    /** Empty space of a fixed height. */
    public static class SpacerScrollAreaEntry extends ScrollAreaEntry {

        public SpacerScrollAreaEntry(@NotNull ScrollArea parent, int height) {
            super(parent, 0, height);
        }

    }

}
