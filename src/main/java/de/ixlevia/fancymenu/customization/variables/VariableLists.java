/*
 * List values as text: splitting a text into entries, reading and writing JSON arrays (Gson), and
 * joining entries with a separator.
 */
package de.ixlevia.fancymenu.customization.variables;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VariableLists {

    private VariableLists() {
    }

    /**
     * Splits at each occurrence of the delimiter (taken literally), or at line breaks (\r\n, \r,
     * \n) when it is empty. Entries are trimmed first, then empty ones skipped, when asked.
     */
    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String delimiter, boolean trimEntries, boolean skipEmptyEntries) {
        List<String> entries = new ArrayList<>();
        for (String part : text.split(delimiter.isEmpty() ? "\r\n|\r|\n" : Pattern.quote(delimiter), -1)) {
            String entry = trimEntries ? part.strip() : part;
            if (!skipEmptyEntries || !entry.isEmpty()) entries.add(entry);
        }
        return entries;
    }

    /** The elements of a JSON array (strings as they are, other values as JSON text); null when the text is no JSON array. */
    @Nullable
    public static List<String> parseText(@NotNull String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonArray()) return null;
            List<String> entries = new ArrayList<>();
            for (JsonElement entry : element.getAsJsonArray()) entries.add(entry.isJsonPrimitive() ? entry.getAsString() : entry.toString());
            return entries;
        } catch (JsonParseException ex) {
            return null;
        }
    }

    /** The entries of a text assigned to a list: the elements of its JSON array, else none. */
    @NotNull
    public static List<String> fromAssignedText(@NotNull String text) {
        List<String> entries = parseText(text);
        return (entries != null) ? entries : new ArrayList<>();
    }

    /** The entries as a JSON array, for example ["red","green"]. */
    @NotNull
    public static String toText(@NotNull List<String> entries) {
        JsonArray array = new JsonArray();
        entries.forEach(array::add);
        return array.toString();
    }

    @NotNull
    public static String join(@NotNull List<String> entries, @NotNull String separator) {
        return String.join(separator, entries);
    }

}
