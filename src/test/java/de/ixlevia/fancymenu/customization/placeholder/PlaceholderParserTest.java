/*
 * Checks that replacePlaceholdersPreservingFormattingCodes swaps getvariable placeholders for
 * variable values: text verbatim, and a list as JSON array text. It keeps the leading formatting
 * code and leaves unknown variables, other placeholders, plain JSON and an unclosed brace
 * untouched.
 */
package de.ixlevia.fancymenu.customization.placeholder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.ixlevia.fancymenu.customization.variables.UserVariableSnapshot;
import de.ixlevia.fancymenu.customization.variables.VariableHandler;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlaceholderParserTest {

    @Test
    void getvariablePlaceholdersAreReplacedAndAllElseKept() {
        // replaceVariables sets the whole variable set, so n is text and l is a one-entry list.
        VariableHandler.replaceVariables(List.of(new UserVariableSnapshot("n", "Steve", false), UserVariableSnapshot.ofList("l", List.of("a"), false)));
        // Every piece must come out as is: a getvariable for a name x that doesn't exist, a
        // placeholder of another type, a JSON object whose string holds a closing brace, and a
        // brace that never closes.
        String kept = " {\"placeholder\":\"getvariable\",\"values\":{\"name\":\"x\"}} {\"placeholder\":\"other\"} {\"a\":\"}\"} {";
        // The second placeholder names " l" with a leading space and still resolves to l, so names
        // are trimmed before lookup; the list comes out as ["a"].
        assertEquals("§aHi Steve, [\"a\"]" + kept, PlaceholderParser.replacePlaceholdersPreservingFormattingCodes(
                "§aHi {\"placeholder\":\"getvariable\",\"values\":{\"name\":\"n\"}}, {\"placeholder\":\"getvariable\",\"values\":{\"name\":\" l\"}}" + kept));
    }

}
