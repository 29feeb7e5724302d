/*
 * Replaces placeholders in texts. A placeholder is a JSON object in the text; the one known is
 * {"placeholder":"getvariable","values":{"name":"<name>"}}, the value of that variable (a list
 * as its JSON text). Anything else stays as it is.
 */
package de.ixlevia.fancymenu.customization.placeholder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.ixlevia.fancymenu.customization.variables.UserVariableSnapshot;
import de.ixlevia.fancymenu.customization.variables.Variable;
import de.ixlevia.fancymenu.customization.variables.VariableHandler;
import de.ixlevia.fancymenu.customization.variables.VariableLists;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderParser {

    private PlaceholderParser() {
    }

    /** Formatting codes (§ and a character) stay untouched, since only placeholders are replaced. */
    @NotNull
    public static String replacePlaceholdersPreservingFormattingCodes(@NotNull String text) {
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int end = (text.charAt(i) == '{') ? findObjectEnd(text, i) : -1;
            String replacement = (end > i) ? resolve(text.substring(i, end + 1)) : null;
            if (replacement != null) {
                result.append(replacement);
                i = end + 1;
            } else {
                result.append(text.charAt(i++));
            }
        }
        return result.toString();
    }

    /** The index of the brace that closes the one at start (braces in JSON strings don't count), or -1. */
    private static int findObjectEnd(@NotNull String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if ((c == '}') && (--depth == 0)) {
                return i;
            }
        }
        return -1;
    }

    /** The value of a getvariable placeholder whose variable exists, else null. */
    @Nullable
    private static String resolve(@NotNull String json) {
        try {
            JsonObject placeholder = JsonParser.parseString(json).getAsJsonObject();
            if (!placeholder.has("placeholder") || !placeholder.get("placeholder").getAsString().equals("getvariable")) return null;
            String name = placeholder.getAsJsonObject("values").get("name").getAsString();
            UserVariableSnapshot variable = VariableHandler.getVariable(Variable.normalizeReferenceName(name));
            if (variable == null) return null;
            return (variable.entries() != null) ? VariableLists.toText(variable.entries()) : variable.value();
        } catch (RuntimeException ex) {
            // Not JSON, or a getvariable placeholder without a name.
            return null;
        }
    }

}
