/*
 * The user variables, kept in memory by name in the order they were added; each holds a text or a
 * list of entries.
 */
package de.ixlevia.fancymenu.customization.variables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VariableHandler {

    private static final Map<String, UserVariableSnapshot> VARIABLES = new LinkedHashMap<>();

    private VariableHandler() {
    }

    /** Drops all variables and keeps the given ones. */
    public static void replaceVariables(@NotNull List<UserVariableSnapshot> snapshots) {
        VARIABLES.clear();
        snapshots.forEach(VariableHandler::setVariable);
    }

    @NotNull
    public static List<UserVariableSnapshot> getVariableSnapshots() {
        return List.copyOf(VARIABLES.values());
    }

    @Nullable
    public static UserVariableSnapshot getVariable(@NotNull String name) {
        return VARIABLES.get(name);
    }

    /** Adds the variable, or replaces the one of its name. */
    public static void setVariable(@NotNull UserVariableSnapshot variable) {
        VARIABLES.put(variable.name(), variable);
    }

    /** Replaces the entries of a list variable; false when there is no list of that name. */
    public static boolean setList(@NotNull String name, @NotNull List<String> entries) {
        UserVariableSnapshot list = VARIABLES.get(name);
        if ((list == null) || (list.entries() == null)) return false;
        setVariable(UserVariableSnapshot.ofList(name, entries, list.flag()));
        return true;
    }

    /** Replaces one entry of a list variable; false when there is no list of that name or the index is out of range. */
    public static boolean setListEntry(@NotNull String name, int index, @NotNull String entry) {
        UserVariableSnapshot list = VARIABLES.get(name);
        if ((list == null) || (list.entries() == null) || (index < 0) || (index >= list.entries().size())) return false;
        List<String> entries = new ArrayList<>(list.entries());
        entries.set(index, entry);
        return setList(name, entries);
    }

}
