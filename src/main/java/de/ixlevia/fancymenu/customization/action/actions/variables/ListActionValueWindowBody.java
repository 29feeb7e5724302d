/*
 * The editor body of a list action's value: cells that edit the value, then Done hands
 * serialize() to the callback, Cancel or closing the window hands null.
 */
package de.ixlevia.fancymenu.customization.action.actions.variables;

import de.ixlevia.fancymenu.util.rendering.ui.screen.CellScreen;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ListActionValueWindowBody extends CellScreen {

    private static final String LOCALIZATION_KEY = "fancymenu.actions.variables.list.edit";

    @NotNull
    private final Consumer<String> callback;
    @NotNull
    private String indexInput = "";
    private boolean allowEmptyIndex = false;

    protected ListActionValueWindowBody(@NotNull Component title, @NotNull Consumer<String> callback) {
        super(title);
        this.callback = callback;
    }

    @NotNull
    protected abstract String serialize();

    /** The label and the text box of the list variable's name. */
    protected void addListNameCells(@NotNull String listName, @NotNull Consumer<String> onChange) {
        this.addLabelCell(Component.m_237115_(LOCALIZATION_KEY + ".list_name"));
        this.addTextInputCell(null, true, false).setText(listName).setEditListener(onChange)
                .setTooltip(() -> UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + ".list_name.desc")));
    }

    /** The label and the text box of an index; isIndexInputValid checks its text (empty only if allowEmpty). */
    protected void addIndexCells(@NotNull Component label, @NotNull Component tooltip, @NotNull String index, boolean allowEmpty, @NotNull Consumer<String> onChange) {
        this.indexInput = index;
        this.allowEmptyIndex = allowEmpty;
        this.addLabelCell(label);
        this.addTextInputCell(null, false, false).setText(index).setEditListener(s -> {
            this.indexInput = s;
            onChange.accept(s);
        }).setTooltip(() -> UITooltip.of(tooltip));
    }

    protected boolean isIndexInputValid() {
        String index = this.indexInput.strip();
        if (index.isEmpty()) return this.allowEmptyIndex;
        try {
            Integer.parseInt(index);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    @Override
    protected void onDone() {
        this.finish(this.serialize());
    }

    @Override
    protected void onCancel() {
        this.finish(null);
    }

    @Override
    public void onWindowClosedExternally() {
        this.callback.accept(null);
    }

    private void finish(@Nullable String value) {
        this.closeWindow();
        this.callback.accept(value);
    }

}
