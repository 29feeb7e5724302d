/*
 * Checks how VariableLists splits text, trims and skips empty items, and turns lists into JSON
 * array text and back.
 */
package de.ixlevia.fancymenu.customization.variables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class VariableListsTest {

    @Test
    void splitTrimSkipAndJsonArrayText() {
        // An empty separator splits on line breaks; \r\n, \r and \n each count as one break.
        assertEquals(List.of("a", "b", "c", "d"), VariableLists.split("a\r\nb\rc\nd", "", false, false));
        // The separator is matched literally, so a dot doesn't act as a regex wildcard.
        assertEquals(List.of("x", "y"), VariableLists.split("x.y", ".", false, false));
        // Skipping comes after trimming.
        assertEquals(List.of("a", "b"), VariableLists.split(" a , ,b,", ",", true, true));
        // Trimming without skipping keeps both the blank item and the trailing empty one as empty
        // strings.
        assertEquals(List.of("a", "", "b", ""), VariableLists.split(" a , ,b,", ",", true, false));
        // Skipping without trimming drops only the trailing empty item, because a single space
        // doesn't count as empty.
        assertEquals(List.of(" a ", " ", "b"), VariableLists.split(" a , ,b,", ",", false, true));

        // parseText returns null for anything that isn't a whole JSON array: plain text, an
        // object, an empty string or a cut-off array.
        for (String text : List.of("apple, banana", "{\"a\":1}", "", "[1,")) assertNull(VariableLists.parseText(text));
        // fromAssignedText gives an empty list for plain text, not null.
        assertEquals(List.of(), VariableLists.fromAssignedText("apple"));
        List<String> entries = List.of("x\"y", "", "a=b<c>", "line\nbreak");
        // Quotes, empty entries, =, < and >, and line breaks all survive the round trip.
        assertEquals(entries, VariableLists.parseText(VariableLists.toText(entries)));
        assertEquals("[\"a=b\"]", VariableLists.toText(List.of("a=b")));
    }

}
