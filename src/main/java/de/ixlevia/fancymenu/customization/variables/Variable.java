/*
 * Rules for referring to a user variable.
 */
package de.ixlevia.fancymenu.customization.variables;

import org.jetbrains.annotations.NotNull;

public final class Variable {

    private Variable() {
    }

    /** The name a reference points at: the given one without surrounding white space (may be empty). */
    @NotNull
    public static String normalizeReferenceName(@NotNull String name) {
        return name.strip();
    }

}
