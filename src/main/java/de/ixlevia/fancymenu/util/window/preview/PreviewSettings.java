/*
 * Reads the settings of an off-screen preview from environment variables that share one prefix.
 * A bad value throws an IllegalArgumentException whose message names the variable. Inputs are
 * ";"-separated entries of the form "<seconds> <action> <arguments>", with the action's lower-case
 * name.
 */
package de.ixlevia.fancymenu.util.window.preview;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreviewSettings {

    @NotNull
    private final UnaryOperator<String> environment;
    @NotNull
    private final String prefix;

    public PreviewSettings(@NotNull UnaryOperator<String> environment, @NotNull String prefix) {
        this.environment = environment;
        this.prefix = prefix;
    }

    /** The value of the variable, or null when it is unset or blank. */
    @Nullable
    public String text(@NotNull String name) {
        String value = this.environment.apply(this.prefix + name);
        // A blank value counts as unset; a non-blank value comes back unstripped, and the callers
        // below strip it.
        return ((value == null) || value.isBlank()) ? null : value;
    }

    @NotNull
    public String text(@NotNull String name, @NotNull String fallback) {
        String value = this.text(name);
        // Only a set value is stripped; the fallback comes back as given.
        return (value != null) ? value.strip() : fallback;
    }

    @NotNull
    public String required(@NotNull String name) {
        String value = this.text(name);
        // With prefix "P_" the message reads "P_TARGET has to be set".
        if (value == null) throw this.error(name, "has to be set");
        return value.strip();
    }

    public int positiveInt(@NotNull String name, int fallback) {
        String value = this.text(name);
        if (value == null) return fallback;
        try {
            // " 12 " gives 12, while "0", "-3" and "1.5" fall through to the error; an unset
            // variable returns the fallback unchecked.
            int number = Integer.parseInt(value.strip());
            if (number > 0) return number;
        } catch (NumberFormatException ignored) {
        }
        throw this.error(name, "has to be a whole number above 0, not '" + value + "'");
    }

    /** Comma-separated seconds, sorted ascending; none when unset. */
    @NotNull
    public List<Float> seconds(@NotNull String name) {
        String value = this.text(name);
        List<Float> seconds = new ArrayList<>();
        if (value == null) return seconds;
        // Each part must hold seconds of 0 or more, so "1,,2" fails on the empty part, while a
        // trailing comma adds no part because split drops trailing empty strings. "3,1.5" gives
        // [1.5, 3.0].
        for (String part : value.split(",")) seconds.add(this.seconds(name, part));
        seconds.sort(null);
        return seconds;
    }

    /** The entries of the inputs variable in their given order. */
    @NotNull
    public <A extends Enum<A>> List<RawInput<A>> inputs(@NotNull String name, @NotNull Class<A> actions) {
        String value = this.text(name);
        List<RawInput<A>> inputs = new ArrayList<>();
        if (value == null) return inputs;
        for (String entry : value.split(";")) {
            // Blank entries are skipped, so a trailing ";" or ";;" is allowed.
            if (entry.isBlank()) continue;
            // The limit of 3 keeps arguments with spaces whole: "1.5 type hello world" gives
            // "1.5", "type" and "hello world".
            String[] parts = entry.strip().split("\\s+", 3);
            if (parts.length < 2) throw this.error(name, "entries look like '<seconds> <action> <arguments>', not '" + entry.strip() + "'");
            A action;
            try {
                // Upper-casing in the root locale maps "click" to CLICK under any default locale;
                // a name with an underscore needs it typed, as in "right_click".
                action = Enum.valueOf(actions, parts[1].toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                throw this.error(name, "has an unknown action '" + parts[1] + "'");
            }
            // The action is resolved before the seconds, so an unknown action is reported before a
            // bad time; missing arguments become "".
            inputs.add(new RawInput<>(this.seconds(name, parts[0]), action, (parts.length > 2) ? parts[2] : ""));
        }
        return inputs;
    }

    /** Parses the arguments of an input as exactly count numbers separated by spaces. */
    public float @NotNull [] numbers(@NotNull String name, @NotNull RawInput<?> input, int count) {
        // Blank arguments give zero parts, which passes the count check only when count is 0.
        String[] parts = input.arguments().isBlank() ? new String[0] : input.arguments().strip().split("\\s+");
        float[] numbers = new float[count];
        try {
            // A wrong count is thrown as a NumberFormatException so it shares the parse error's
            // message; count 2 with "10 20 30" fails.
            if (parts.length != count) throw new NumberFormatException();
            for (int i = 0; i < count; i++) numbers[i] = Float.parseFloat(parts[i]);
        } catch (NumberFormatException ex) {
            throw this.error(name, "'" + input.action().name().toLowerCase(Locale.ROOT) + "' needs " + count + " numbers, not '" + input.arguments() + "'");
        }
        return numbers;
    }

    @NotNull
    public IllegalArgumentException error(@NotNull String name, @NotNull String message) {
        // Returned, not thrown, so callers write "throw settings.error(...)" and the compiler sees
        // the branch end.
        return new IllegalArgumentException(this.prefix + name + " " + message);
    }

    private float seconds(@NotNull String name, @NotNull String text) {
        try {
            float seconds = Float.parseFloat(text.strip());
            // "NaN" parses but fails this test, so it reaches the error.
            if (seconds >= 0.0F) return seconds;
        } catch (NumberFormatException ignored) {
        }
        throw this.error(name, "has to hold seconds of 0 or more, not '" + text.strip() + "'");
    }

    /**
     * arguments is the unparsed rest of the entry, or "" when it has none.
     */
    public record RawInput<A extends Enum<A>>(float seconds, @NotNull A action, @NotNull String arguments) {
    }

}
