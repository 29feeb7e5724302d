/*
 * Shared base for both conversion windows. It builds a separator edit box, the option rows a
 * subclass adds, a read-only preview scroll area and Cancel/Done buttons, then delivers exactly
 * one result to the callback. Subclasses add rows in initOptions, cache their converted result and
 * clear it in onOptionsChanged, which also sets previewBuiltForWidth to -1. renderBody redoes the
 * layout every frame and rebuilds the preview whenever that marker differs from the current inner
 * width, so option edits and resizes each cause a single rebuild. Done, Enter, Cancel and an
 * external close all check resultHandled, so the callback fires once, receiving null on Cancel or
 * close.
 */
package de.ixlevia.fancymenu.customization.variables;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinAbstractWidget;
import de.ixlevia.fancymenu.util.rendering.DrawableColor;
import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.Dialogs;
import de.ixlevia.fancymenu.util.rendering.ui.icon.MaterialIcons;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindow;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.screen.CellScreen;
import de.ixlevia.fancymenu.util.rendering.ui.screen.InitialWidgetFocusScreen;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.ScrollAreaEntry;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.ExtendedButton;
import de.ixlevia.fancymenu.util.rendering.ui.widget.editbox.ExtendedEditBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Generic PiP window body for converting a list variable to text and the other way around. It contains a separator row with a text box,
 * the option widgets defined by the subclass, a read-only preview of the converted result and the Done/Cancel buttons. The converted
 * result is returned via a callback when the window is confirmed, or {@code null} when it is cancelled or closed.
 *
 * @param <T> The result type (a {@link String} when converting to a text, a {@code List<String>} when converting to a list).
 */
public abstract class ConvertVariableWindowBody<T> extends PiPWindowBody implements InitialWidgetFocusScreen {

    /**
     * Window size passed to Dialogs.openGeneric by openInWindow.
     */
    public static final int PIP_WINDOW_WIDTH = 480;
    public static final int PIP_WINDOW_HEIGHT = 340;

    /**
     * Height of each option row and of the Cancel/Done buttons.
     */
    protected static final int ROW_HEIGHT = 20;
    protected static final int ROW_GAP = 5;
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_GAP = 10;
    /** Height of the spacer entry at the top of the preview scroll area. */
    private static final int PREVIEW_TOP_SPACER_HEIGHT = 3;

    @NotNull
    private final Consumer<T> callback;
    /**
     * Set before the callback runs; every later delivery attempt returns early.
     */
    private boolean resultHandled = false;

    /**
     * Always holds the current text of the separator box, updated on every edit.
     */
    @NotNull
    protected String separator;
    /**
     * Created in m_7856_, so it is null until then; initOptions runs after it is assigned and may
     * configure it.
     */
    protected ExtendedEditBox separatorBox;
    protected final ScrollArea previewScrollArea = new ScrollArea(0, 0, 0, 0);

    /**
     * Widget groups in insertion order, laid out top to bottom by updateLayout; cleared on each
     * init so rows are not duplicated.
     */
    private final List<List<AbstractWidget>> optionRows = new ArrayList<>();
    private ExtendedButton cancelButton;
    private ExtendedButton doneButton;
    /**
     * Y of the preview scroll area, computed by updateLayout and also used to place the preview
     * label.
     */
    private float previewTop = 0;
    /**
     * Inner width the preview was last built for; -1 marks it as outdated.
     */
    private float previewBuiltForWidth = -1;

    protected ConvertVariableWindowBody(@NotNull Component title, @NotNull String defaultSeparator, @NotNull Consumer<T> callback) {
        super(title);
        this.separator = Objects.requireNonNull(defaultSeparator);
        this.callback = Objects.requireNonNull(callback);
        //Entries fill the whole scroll area width
        this.previewScrollArea.makeEntriesWidthOfArea = true;
        this.previewScrollArea.makeAllEntriesWidthOfWidestEntry = false;
        //Preview content never scrolls horizontally
        this.previewScrollArea.horizontalScrollBar.active = false;
    }

    /**
     * Opens the given dialog in a PiP (picture-in-picture) window.
     */
    public static void openInWindow(@NotNull ConvertVariableWindowBody<?> dialog) {
        // The second element of the pair returned by openGeneric is the window, which gets the
        // swap icon.
        PiPWindow pipWindow = Dialogs.openGeneric(dialog, dialog.m_96636_(), null, PIP_WINDOW_WIDTH, PIP_WINDOW_HEIGHT).getSecond();
        pipWindow.setIcon(MaterialIcons.SWAP_HORIZ);
    }

    /** Adds the option widgets of the subclass (the separator row is already added). Called on init. */
    protected abstract void initOptions();

    /** Returns the tooltip of the separator text box. */
    @NotNull
    protected abstract Component getSeparatorTooltip();

    /** Fills the preview scroll area with the entries of the converted result. Called when the options or the width change. */
    protected abstract void buildPreview(@NotNull ScrollArea target, float contentWidth);

    /** Returns a short info text shown next to the preview area label (e.g. the entry count), or {@code null}. */
    @Nullable
    protected abstract String getPreviewInfo();

    /** Returns the text shown in the middle of the preview scroll area when it contains no entries. */
    @NotNull
    protected abstract Component getEmptyPreviewHint();

    /** Builds the current result from the current options. */
    @NotNull
    protected abstract T buildResult();

    /** Called after any option changed. Subclasses reset their cached result here. */
    protected void onOptionsChanged() {
        //Force rebuilding the preview on the next render
        this.previewBuiltForWidth = -1;
    }

    @Override
    protected void m_7856_() {

        boolean blur = UIBase.shouldBlur();

        // Init can run more than once, so rows from a previous run are dropped before widgets are
        // added again.
        this.optionRows.clear();

        this.previewScrollArea.setSetupForBlurInterface(blur);

        //Separator input
        this.separatorBox = new ExtendedEditBox(Minecraft.m_91087_().f_91062_, 0, 0, BUTTON_WIDTH, ROW_HEIGHT, Component.m_237119_());
        this.separatorBox.m_94199_(1000);
        this.separatorBox.m_94144_(this.separator);
        // Each edit stores the new text and invalidates the subclass cache, so the preview follows
        // typing.
        this.separatorBox.m_94151_(value -> {
            this.separator = value;
            this.onOptionsChanged();
        });
        // The tooltip is built from a supplier, so it follows the subclass's current mode, such as
        // the JSON text in the list window.
        this.separatorBox.setUITooltip(() -> UITooltip.of(this.getSeparatorTooltip()));
        this.addOptionRow(this.separatorBox);

        // The separator box gets initial focus, which renderBody applies through
        // performInitialWidgetFocusActionInRender.
        this.setupInitialFocusWidget(this, this.separatorBox);

        // Subclass rows are added after the separator row, so the separator always stays in the
        // first row.
        this.initOptions();

        //Cancel and Done buttons
        this.cancelButton = new ExtendedButton(0, 0, BUTTON_WIDTH, ROW_HEIGHT, Component.m_237115_("fancymenu.common_components.cancel"), button -> this.closeWithResult(null));
        // buildResult runs at click time, so Done delivers the result for the options as they are
        // at that moment.
        this.doneButton = new ExtendedButton(0, 0, BUTTON_WIDTH, ROW_HEIGHT, Component.m_237115_("fancymenu.common_components.done"), button -> this.closeWithResult(this.buildResult()));
        for (ExtendedButton button : List.of(this.cancelButton, this.doneButton)) {
            button.setNavigatable(false);
            this.m_142416_(button);
            UIBase.applyDefaultWidgetSkinTo(button, blur);
        }

        this.m_142416_(this.previewScrollArea);

        // Positions the widgets before the first frame; the marker reset then makes the first
        // renderBody build the preview.
        this.updateLayout();
        this.previewBuiltForWidth = -1;

    }

    /** Adds a row of option widgets (cycle buttons, editboxes). The widgets are distributed evenly over the content width. */
    protected void addOptionRow(@NotNull AbstractWidget... widgets) {
        boolean blur = UIBase.shouldBlur();
        for (AbstractWidget widget : widgets) {
            UIBase.applyDefaultWidgetSkinTo(widget, blur);
            this.m_142416_(widget);
        }
        this.optionRows.add(List.of(widgets));
    }

    private void updateLayout() {

        // Leaves a 20-unit margin on each side; x starts at 20 below for the same reason.
        int contentWidth = this.f_96543_ - 40;

        //Option rows
        int y = this.getLabeledContentTop();
        for (List<AbstractWidget> row : this.optionRows) {
            // Integer division, for example a width of 440 with two widgets gives (440 - 5) / 2 =
            // 217 per widget, at x 20 and 242, leaving 1 unit unused.
            int widgetWidth = (contentWidth - ((row.size() - 1) * ROW_GAP)) / row.size();
            int x = 20;
            for (AbstractWidget widget : row) {
                // Edit boxes are placed 1 unit inside their cell, 2 units narrower and 2 units
                // shorter (18 instead of 20).
                boolean editBox = widget instanceof ExtendedEditBox;
                widget.f_93620_ = editBox ? (x + 1) : x;
                widget.f_93621_ = editBox ? (y + 1) : y;
                widget.m_93674_(editBox ? (widgetWidth - 2) : widgetWidth);
                if (editBox) {
                    ((IMixinAbstractWidget)widget).setHeightFancyMenu(ROW_HEIGHT - 2);
                }
                x += widgetWidth + ROW_GAP;
            }
            y += ROW_HEIGHT + ROW_GAP;
        }

        //Preview area, positioned below the "Preview" label that renderBody draws
        float labelHeight = UIBase.getUITextHeightNormal() + UIBase.getAreaLabelVerticalPadding();
        // After the loop, y lies one ROW_GAP past the last row, so the gap is subtracted before
        // adding the padding and the label height.
        this.previewTop = (y - ROW_GAP) + UIBase.getAreaLabelVerticalPadding() + labelHeight;

        //Buttons pinned to the bottom
        int buttonY = this.f_96544_ - 20 - ROW_HEIGHT;
        // Centers both buttons as one block; for example, a width of 480 gives (480 - 210) / 2 =
        // 135 for Cancel and 245 for Done.
        int buttonsX = (this.f_96543_ - ((BUTTON_WIDTH * 2) + BUTTON_GAP)) / 2;
        this.cancelButton.setX(buttonsX);
        this.cancelButton.setY(buttonY);
        this.doneButton.setX(buttonsX + BUTTON_WIDTH + BUTTON_GAP);
        this.doneButton.setY(buttonY);

        this.previewScrollArea.setX(20, true);
        this.previewScrollArea.setY(this.previewTop, true);
        this.previewScrollArea.setWidth(contentWidth, true);
        // Fills the space down to 10 units above the buttons, but never shrinks below 30 units of
        // height.
        this.previewScrollArea.setHeight(Math.max(30, buttonY - 10 - this.previewTop), true);

    }

    @Override
    public void renderBody(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {

        this.performInitialWidgetFocusActionInRender();

        // The layout is redone every frame, so window resizes take effect without a re-init.
        this.updateLayout();

        //Rebuild the preview when it is outdated or the scroll area width changed
        float width = this.previewScrollArea.getInnerWidth();
        // Catches both option changes (marker set to -1) and width changes, since wrapped previews
        // depend on the width.
        if (width != this.previewBuiltForWidth) {
            this.previewBuiltForWidth = width;
            this.rebuildPreview(width);
        }

        int textColor = UIBase.shouldBlur() ? UIBase.getUITheme().ui_blur_interface_generic_text_color.getColorInt() : UIBase.getUITheme().ui_interface_generic_text_color.getColorInt();

        //Separator label (above the first option row)
        float labelPadding = UIBase.getUITextHeightNormal() + UIBase.getAreaLabelVerticalPadding();
        float labelY = this.getLabeledContentTop() - labelPadding;
        UIBase.renderText(graphics, Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert.separator"), 20, labelY, textColor);

        //Preview area label (above the preview scroll area) and the info (e.g. entry count) on the right
        float previewLabelY = this.previewTop - labelPadding;
        UIBase.renderText(graphics, Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert.preview"), 20, previewLabelY, textColor);
        String info = this.getPreviewInfo();
        if (info != null) {
            // The info is right-aligned, ending 20 units before the right edge, level with the
            // preview label.
            UIBase.renderText(graphics, info, this.f_96543_ - 20 - UIBase.getUITextWidth(info), previewLabelY, VariableRowEntry.TextStyle.MUTED.getColor());
        }

    }

    @Override
    public void renderLateBody(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {

        //Only show the empty preview hint when the preview contains nothing but spacer entries
        for (ScrollAreaEntry entry : this.previewScrollArea.getEntries()) {
            // rebuildPreview always adds a spacer first, so "empty" means nothing but spacers, not
            // zero entries.
            if (!(entry instanceof CellScreen.SpacerScrollAreaEntry)) {
                return;
            }
        }

        //Empty preview hint in the middle of the (empty) preview area
        ScrollArea area = this.previewScrollArea;
        Component hint = this.getEmptyPreviewHint();
        float hintX = area.getInnerX() + (area.getInnerWidth() / 2F) - (UIBase.getUITextWidthNormal(hint) / 2F);
        float hintY = area.getInnerY() + (area.getInnerHeight() / 2F) - (UIBase.getUITextHeightNormal() / 2F);
        UIBase.renderText(graphics, hint, hintX, hintY, VariableRowEntry.TextStyle.MUTED.getColor());

    }

    @Override
    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        //No background
    }

    /**
     * Clears old entries first, so each rebuild starts from the spacer only.
     */
    private void rebuildPreview(float width) {
        this.previewScrollArea.clearEntries();
        //Small transparent spacer at the top of the preview
        CellScreen.SpacerScrollAreaEntry spacer = new CellScreen.SpacerScrollAreaEntry(this.previewScrollArea, PREVIEW_TOP_SPACER_HEIGHT);
        spacer.setSelectable(false);
        spacer.setClickable(false);
        // The spacer stays invisible in both its normal and hover state, adding only top padding.
        spacer.setBackgroundColorNormal(() -> DrawableColor.FULLY_TRANSPARENT);
        spacer.setBackgroundColorHover(() -> DrawableColor.FULLY_TRANSPARENT);
        this.previewScrollArea.addEntry(spacer);
        // The subclass appends its rows after the spacer.
        this.buildPreview(this.previewScrollArea, width);
    }

    /** Preview entries are read-only - remove the hover background and click sound. */
    @NotNull
    protected static <E extends ScrollAreaEntry> E makeStatic(@NotNull E entry) {
        entry.setSelectable(false);
        entry.setClickable(false);
        entry.setPlayClickSound(false);
        // Using the normal color for hover means hovering does not change how a row looks.
        entry.setBackgroundColorHover(entry.getBackgroundColorNormal());
        return entry;
    }

    protected int getPreviewRowHeight() {
        // Row height is the text height plus 8 units of padding.
        return (int)(UIBase.getUITextHeightNormal() + 8);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        //Enter and numpad Enter confirm the dialog
        if ((keyCode == GLFW.GLFW_KEY_ENTER) || (keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            // The same path as Done, so Enter delivers the current result and closes the window.
            this.closeWithResult(this.buildResult());
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void onWindowClosedExternally() {
        // If a result was already delivered, closing must not send a second, null result.
        if (this.resultHandled) {
            return;
        }
        this.resultHandled = true;
        this.callback.accept(null);
    }

    private void closeWithResult(@Nullable T result) {
        if (this.resultHandled) {
            return;
        }
        // The flag is set before the callback runs, so any later close notification is ignored.
        this.resultHandled = true;
        this.callback.accept(result);
        this.closeWindow();
    }

}
