/*
 * An action with its value.
 */
package de.ixlevia.fancymenu.customization.action;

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
        this.action.execute(this.value);
    }

}
