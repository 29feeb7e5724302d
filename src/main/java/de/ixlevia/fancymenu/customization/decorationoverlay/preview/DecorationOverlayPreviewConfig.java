/*
 * The settings of the decoration overlay preview, read from the FANCYMENU_OVERLAY_PREVIEW_*
 * environment variables (see TESTING_GUIDELINES.md). TYPE requests the preview; every other setting
 * has a default.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay.preview;

import de.ixlevia.fancymenu.customization.decorationoverlay.DecorationOverlayLayers;
import de.ixlevia.fancymenu.util.rendering.DrawableColor;
import de.ixlevia.fancymenu.util.window.preview.PreviewSettings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns an environment lookup into a checked preview setup: read wraps the lookup in
 * PreviewSettings, validates the free-text settings (seed, background, layers, full resolution)
 * and then assembles every component in record order. Properties and timed inputs are parsed by
 * their own helpers. Each bad value stops reading with the exception built by settings.error, so
 * only the first problem found is reported.
 */
public record DecorationOverlayPreviewConfig(int guiWidth, int guiHeight, int guiScale, @NotNull String overlayType,
                                             @NotNull Path outputDirectory, @NotNull String namePrefix, @Nullable Long seed,
                                             @Nullable DrawableColor backgroundColor, @Nullable String layers,
                                             @NotNull Map<String, String> properties, boolean fullResolutionShots,
                                             @NotNull List<Float> shotSeconds, @NotNull List<Input> inputs) {

    /**
     * Given to PreviewSettings with every short setting name, so that "TYPE" refers to the
     * variable FANCYMENU_OVERLAY_PREVIEW_TYPE.
     */
    private static final String PREFIX = "FANCYMENU_OVERLAY_PREVIEW_";

    /**
     * Checks only that TYPE is present and validates nothing else, so a request with a malformed
     * setting passes here and fails later in read.
     */
    public static boolean isRequested(@NotNull UnaryOperator<String> environment) {
        return new PreviewSettings(environment, PREFIX).text("TYPE") != null;
    }

    @NotNull
    public static DecorationOverlayPreviewConfig read(@NotNull UnaryOperator<String> environment) {
        PreviewSettings settings = new PreviewSettings(environment, PREFIX);
        String seed = settings.text("SEED");
        String background = settings.text("BACKGROUND");
        // The text is stripped before parsing, and a null result from DrawableColor.of means it
        // could not be parsed; the error message quotes the unstripped original.
        DrawableColor backgroundColor = (background != null) ? DrawableColor.of(background.strip()) : null;
        if ((background != null) && (backgroundColor == null)) throw settings.error("BACKGROUND", "has to be a colour like #203040, not '" + background + "'");
        String layers = settings.text("LAYERS");
        // Only checks that the stripped name is a known layer; the record keeps the stripped
        // string, not the looked-up value.
        if ((layers != null) && (DecorationOverlayLayers.getByName(layers.strip()) == null)) {
            throw settings.error("LAYERS", "has to be background, foreground or both, not '" + layers + "'");
        }
        String fullResolution = settings.text("FULL_RESOLUTION", "false");
        // The comparison is exact and unstripped, so "True" or " true" is rejected.
        if (!fullResolution.equals("true") && !fullResolution.equals("false")) throw settings.error("FULL_RESOLUTION", "has to be true or false, not '" + fullResolution + "'");
        // Arguments are evaluated left to right, so GUI size errors come before the TYPE, seed,
        // properties, shots and inputs checks; with nothing set the GUI is 320 by 180 at scale 2
        // and output goes to "overlay_preview".
        return new DecorationOverlayPreviewConfig(settings.positiveInt("GUI_WIDTH", 320), settings.positiveInt("GUI_HEIGHT", 180),
                settings.positiveInt("GUI_SCALE", 2), settings.required("TYPE"), Path.of(settings.text("OUTPUT", "overlay_preview")),
                settings.text("NAME_PREFIX", "overlay"), (seed != null) ? parseSeed(settings, seed) : null, backgroundColor,
                (layers != null) ? layers.strip() : null, readProperties(settings), fullResolution.equals("true"),
                settings.seconds("SHOTS"), readInputs(settings));
    }

    private static long parseSeed(@NotNull PreviewSettings settings, @NotNull String seed) {
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42; "4.2" or a number outside the
            // long range throws NumberFormatException and is reported as a SEED error.
            return Long.parseLong(seed.strip());
        } catch (NumberFormatException ex) {
            throw settings.error("SEED", "has to be a whole number, not '" + seed + "'");
        }
    }

    /** "key=value;key=value", in the given order. */
    @NotNull
    private static Map<String, String> readProperties(@NotNull PreviewSettings settings) {
        // Insertion order is kept, and a repeated key overwrites the value but keeps its first
        // position: "a=1;b=2;a=3" gives {a=3, b=2}.
        Map<String, String> properties = new LinkedHashMap<>();
        String value = settings.text("PROPERTIES");
        if (value == null) return properties;
        for (String entry : value.split(";")) {
            // Skips the empty pieces left by ";;" or a trailing ";".
            if (entry.isBlank()) continue;
            int separator = entry.indexOf('=');
            // A separator index of -1 (no '=') or 0 (a leading '=') is rejected, as is a blank key
            // such as " =x"; an empty value is allowed, so "k=" maps k to "".
            if (separator <= 0 || entry.substring(0, separator).isBlank()) throw settings.error("PROPERTIES", "entries look like key=value, not '" + entry.strip() + "'");
            // The split is at the first '=' only, so "k=a=b" maps k to "a=b".
            properties.put(entry.substring(0, separator).strip(), entry.substring(separator + 1).strip());
        }
        return properties;
    }

    @NotNull
    private static List<Input> readInputs(@NotNull PreviewSettings settings) {
        List<Input> inputs = new ArrayList<>();
        for (PreviewSettings.RawInput<Action> raw : settings.inputs("INPUTS", Action.class)) {
            String argument = raw.arguments().strip();
            switch (raw.action()) {
                case MOVE, CLICK -> {
                    // Moves and clicks take exactly two numbers, the x and y position; their
                    // argument text is not stored.
                    float[] position = settings.numbers("INPUTS", raw, 2);
                    inputs.add(new Input(raw.seconds(), raw.action(), position[0], position[1], ""));
                }
                case CLICK_WIDGET, SET -> {
                    // click_widget only needs some text; set also needs an '=' with at least one
                    // character before it, so "=x" and "x" are rejected but "x=" is accepted.
                    if (argument.isEmpty() || ((raw.action() == Action.SET) && (argument.indexOf('=') <= 0))) {
                        throw settings.error("INPUTS", (raw.action() == Action.SET) ? "'set' needs key=value, not '" + argument + "'" : "'click_widget' needs a widget identifier or label");
                    }
                    inputs.add(new Input(raw.seconds(), raw.action(), 0.0F, 0.0F, argument));
                }
                // Only TITLE reaches this branch; it keeps its time but neither a position nor its
                // argument text.
                default -> inputs.add(new Input(raw.seconds(), raw.action(), 0.0F, 0.0F, ""));
            }
        }
        return inputs;
    }

    /** One timed input: x and y for moves and clicks, the argument of click_widget and set. */
    public record Input(float seconds, @NotNull Action action, float x, float y, @NotNull String argument) {
    }

    public enum Action {
        MOVE, CLICK, CLICK_WIDGET, TITLE, SET
    }

}
