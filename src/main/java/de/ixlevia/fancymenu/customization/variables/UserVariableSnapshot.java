/*
 * One user variable as data: its name and either a text value or list entries, and the boolean
 * its creator passes, kept as it is.
 */
package de.ixlevia.fancymenu.customization.variables;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record UserVariableSnapshot(@NotNull String name, @Nullable String value, @Nullable List<String> entries, boolean flag) {

    /** A text variable. */
    public UserVariableSnapshot(@NotNull String name, @NotNull String value, boolean flag) {
        this(name, value, null, flag);
    }

    /** A list variable, holding a copy of the entries. */
    @NotNull
    public static UserVariableSnapshot ofList(@NotNull String name, @NotNull List<String> entries, boolean flag) {
        return new UserVariableSnapshot(name, null, List.copyOf(entries), flag);
    }

    /** The name and the value, a list as its JSON text, for example fruits=["apple"]. */
    @Override
    public String toString() {
        return this.name + "=" + ((this.entries != null) ? VariableLists.toText(this.entries) : this.value);
    }

}
