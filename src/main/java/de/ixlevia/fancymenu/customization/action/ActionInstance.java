/*
 * An action with its value. Placeholders in the value are replaced when the action runs, as the
 * value editors' previews show them.
 */
package de.ixlevia.fancymenu.customization.action;

import de.ixlevia.fancymenu.customization.placeholder.PlaceholderParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionInstance {

    @NotNull
    public final Action action;
    @Nullable
    public String value;

    public ActionInstance(@NotNull Action action, @Nullable String value) {
        this.action = action;
        this.value = value;
    }

    public void execute() {
        this.action.execute((this.value != null) ? PlaceholderParser.replacePlaceholdersPreservingFormattingCodes(this.value) : null);
    }

}
