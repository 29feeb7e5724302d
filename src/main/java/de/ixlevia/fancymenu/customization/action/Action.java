/*
 * A kind of action, known by its identifier: it runs with a stored value text and edits that
 * value in an editor window.
 */
package de.ixlevia.fancymenu.customization.action;

import de.ixlevia.fancymenu.util.TriConsumer;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.Dialogs;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Action {

    private static final int EDITOR_WIDTH = 420;
    private static final int EDITOR_HEIGHT = 400;

    @NotNull
    private final String identifier;

    protected Action(@NotNull String identifier) {
        this.identifier = identifier;
    }

    @NotNull
    public String getIdentifier() {
        return this.identifier;
    }

    public abstract void execute(@Nullable String value);

    /** The value of a new instance. */
    @NotNull
    public abstract String getValuePreset();

    @Nullable
    public abstract Component getValueSummary(@NotNull String value);

    /** The editor hands the new value to the callback on Done, null on Cancel or close. */
    @NotNull
    protected abstract PiPWindowBody createValueEditor(@NotNull String value, @NotNull Consumer<String> callback);

    /**
     * Opens the editor for the instance's value (the preset when it has none) in a window. Done sets
     * the new value and calls onEdit with the old and the new value; Cancel or close calls onCancel.
     */
    public void editValueInternal(@NotNull ActionInstance instance, @NotNull TriConsumer<ActionInstance, String, String> onEdit, @NotNull Consumer<ActionInstance> onCancel) {
        String oldValue = instance.value;
        PiPWindowBody editor = this.createValueEditor(Objects.requireNonNullElseGet(oldValue, this::getValuePreset), newValue -> {
            if (newValue == null) {
                onCancel.accept(instance);
                return;
            }
            instance.value = newValue;
            onEdit.accept(instance, oldValue, newValue);
        });
        Dialogs.openGeneric(editor, editor.m_96636_(), null, EDITOR_WIDTH, EDITOR_HEIGHT);
    }

}
