/*
 * Base of the actions that edit list variables: the list access they write through and the
 * helpers that read their "|||"-joined values and log their failures.
 */
package de.ixlevia.fancymenu.customization.action.actions.variables;

import de.ixlevia.fancymenu.customization.action.Action;
import de.ixlevia.fancymenu.customization.variables.VariableHandler;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractListAction extends Action {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final String FIELD_SEPARATOR = "|||";

    /** The user variables of VariableHandler. */
    protected static final ListVariableAccess VARIABLE_HANDLER = new ListVariableAccess() {
        @Override
        public boolean setList(@NotNull String listName, @NotNull List<String> entries) {
            return VariableHandler.setList(listName, entries);
        }

        @Override
        public boolean setListEntry(@NotNull String listName, int index, @NotNull String entry) {
            return VariableHandler.setListEntry(listName, index, entry);
        }
    };

    @NotNull
    protected final ListVariableAccess variables;

    protected AbstractListAction(@NotNull String identifier, @NotNull ListVariableAccess variables) {
        super(identifier);
        this.variables = variables;
    }

    /** Splits at "|||" into at most maxParts fields, the last keeping the rest; always at least one. */
    @NotNull
    protected static String[] splitValue(@NotNull String value, int maxParts) {
        return value.split(Pattern.quote(FIELD_SEPARATOR), maxParts);
    }

    /** "true" or "false", case and surrounding white space ignored; anything else gives the fallback. */
    protected static boolean parseBoolean(@NotNull String text, boolean fallback) {
        String trimmed = text.strip();
        if (trimmed.equalsIgnoreCase("true")) return true;
        if (trimmed.equalsIgnoreCase("false")) return false;
        return fallback;
    }

    /** The index as a number, or null with a warning when the text is none. */
    @Nullable
    protected static Integer parseIndex(@NotNull String listName, @NotNull String indexText) {
        try {
            return Integer.parseInt(indexText.strip());
        } catch (NumberFormatException ex) {
            LOGGER.warn("[FANCYMENU] Can't edit list variable '{}': '{}' is not an index.", listName, indexText);
            return null;
        }
    }

    @NotNull
    protected static String quoteForSummary(@NotNull String text) {
        return "\"" + text + "\"";
    }

    protected static void logFailedEdit(@NotNull String listName, boolean success) {
        if (!success) LOGGER.warn("[FANCYMENU] Can't set list variable '{}': there is no such list.", listName);
    }

    protected static void logFailedEdit(@NotNull String listName, boolean success, int index) {
        if (!success) LOGGER.warn("[FANCYMENU] Can't set entry {} of list variable '{}': there is no such list or entry.", index, listName);
    }

}
