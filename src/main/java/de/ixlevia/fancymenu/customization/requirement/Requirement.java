/*
 * A kind of requirement, known by its identifier: it checks a stored value text, which its editor
 * window edits in one text line.
 */
package de.ixlevia.fancymenu.customization.requirement;

import de.ixlevia.fancymenu.customization.requirement.internal.RequirementInstance;
import de.ixlevia.fancymenu.util.TriConsumer;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.Dialogs;
import de.ixlevia.fancymenu.util.rendering.ui.screen.CellScreen;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses decide whether a value, which may be null, is met. editValueInternal opens a generic
 * dialog with a ValueEditorBody whose callback is given the new text on Done or null on Cancel or
 * an outside close; the callback either stores the new value and calls onEdit, or calls onCancel.
 */
public abstract class Requirement {

    /**
     * Width and height of the editor dialog, passed to Dialogs.openGeneric.
     */
    private static final int EDITOR_WIDTH = 320;
    private static final int EDITOR_HEIGHT = 170;

    @NotNull
    private final String identifier;

    protected Requirement(@NotNull String identifier) {
        this.identifier = identifier;
    }

    @NotNull
    public String getIdentifier() {
        return this.identifier;
    }

    public abstract boolean isRequirementMet(@Nullable String value);

    /**
     * Opens a window with the instance's value in one text line. Done sets the new value and calls
     * onEdit with the old and the new value; Cancel or close calls onCancel.
     */
    public void editValueInternal(@NotNull RequirementInstance instance, @NotNull TriConsumer<RequirementInstance, String, String> onEdit, @NotNull Consumer<RequirementInstance> onCancel) {
        // Captured before the dialog opens so onEdit receives the value from before the change; a
        // null value is shown as empty text but still reported as null.
        String oldValue = instance.value;
        ValueEditorBody editor = new ValueEditorBody(this.identifier, Objects.requireNonNullElse(oldValue, ""), newValue -> {
            if (newValue == null) {
                onCancel.accept(instance);
                return;
            }
            // The instance is updated before onEdit runs, so the listener already sees the new
            // value.
            instance.value = newValue;
            onEdit.accept(instance, oldValue, newValue);
        });
        Dialogs.openGeneric(editor, editor.m_96636_(), null, EDITOR_WIDTH, EDITOR_HEIGHT);
    }

    /**
     * Holds a working copy of the text that the input cell updates on each edit. Every way the
     * window ends gives the callback either the text or null.
     */
    private static class ValueEditorBody extends CellScreen {

        @NotNull
        private final String identifier;
        @NotNull
        private String value;
        @NotNull
        private final Consumer<String> callback;

        private ValueEditorBody(@NotNull String identifier, @NotNull String value, @NotNull Consumer<String> callback) {
            super(Component.m_237115_("fancymenu.requirements.edit_value"));
            this.identifier = identifier;
            this.value = value;
            this.callback = callback;
        }

        @Override
        protected void initCells() {
            this.addStartEndSpacerCell();
            // The label key is built from the identifier: for identifier "x" it is
            // "fancymenu.requirements.x.value".
            this.addLabelCell(Component.m_237115_("fancymenu.requirements." + this.identifier + ".value"));
            // The edit listener keeps value current, so onDone passes the latest typed text.
            this.addTextInputCell(null, true, false).setText(this.value).setEditListener(s -> this.value = s);
            this.addStartEndSpacerCell();
        }

        @Override
        protected void onDone() {
            this.closeWindow();
            this.callback.accept(this.value);
        }

        @Override
        protected void onCancel() {
            this.closeWindow();
            this.callback.accept(null);
        }

        @Override
        public void onWindowClosedExternally() {
            // A close from outside counts as a cancel, so onCancel still runs.
            this.callback.accept(null);
        }

    }

}
