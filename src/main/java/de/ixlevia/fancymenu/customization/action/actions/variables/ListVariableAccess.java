/*
 * Write access to list variables; each edit returns false when it failed.
 */
package de.ixlevia.fancymenu.customization.action.actions.variables;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ListVariableAccess {

    /** Replaces the entries; false when there is no such list. */
    boolean setList(@NotNull String listName, @NotNull List<String> entries);

    /** Replaces the entry at the index; false when there is no such list or the index is out of range. */
    boolean setListEntry(@NotNull String listName, int index, @NotNull String entry);

}
