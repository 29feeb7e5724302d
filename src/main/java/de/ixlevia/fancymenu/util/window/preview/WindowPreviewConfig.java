/*
 * The settings of the window preview, read from the FANCYMENU_WINDOW_PREVIEW_* environment variables
 * (see TESTING_GUIDELINES.md). TARGET requests the preview; every other setting has a default.
 */
package de.ixlevia.fancymenu.util.window.preview;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record WindowPreviewConfig(int guiWidth, int guiHeight, int guiScale, @NotNull String target, @Nullable String value,
                                  @Nullable String variables, @NotNull Path outputDirectory, @NotNull String namePrefix,
                                  @NotNull List<Float> shotSeconds, @NotNull List<Input> inputs) {

    private static final String PREFIX = "FANCYMENU_WINDOW_PREVIEW_";

    public static boolean isRequested(@NotNull UnaryOperator<String> environment) {
        return new PreviewSettings(environment, PREFIX).text("TARGET") != null;
    }

    @NotNull
    public static WindowPreviewConfig read(@NotNull UnaryOperator<String> environment) {
        PreviewSettings settings = new PreviewSettings(environment, PREFIX);
        List<Input> inputs = new ArrayList<>();
        for (PreviewSettings.RawInput<Action> raw : settings.inputs("INPUTS", Action.class)) {
            // Keys and text carry their argument as it is; every other action takes numbers.
            boolean textual = (raw.action() == Action.KEY) || (raw.action() == Action.TYPE);
            if (textual && raw.arguments().isEmpty()) throw settings.error("INPUTS", "'" + raw.action().getName() + "' needs an argument");
            inputs.add(new Input(raw.seconds(), raw.action(),
                    textual ? new float[0] : settings.numbers("INPUTS", raw, raw.action().numberCount), textual ? raw.arguments() : ""));
        }
        return new WindowPreviewConfig(settings.positiveInt("GUI_WIDTH", 480), settings.positiveInt("GUI_HEIGHT", 270),
                settings.positiveInt("GUI_SCALE", 2), settings.required("TARGET"), settings.text("VALUE"), settings.text("VARIABLES"),
                Path.of(settings.text("OUTPUT", "window_preview")), settings.text("NAME_PREFIX", "window"),
                settings.seconds("SHOTS"), inputs);
    }

    /**
     * One timed input: numbers holds x,y for moves and clicks, x1,y1,x2,y2 for a drag and x,y,amount
     * for a scroll; argument holds the key of KEY and the text of TYPE.
     */
    public record Input(float seconds, @NotNull Action action, float @NotNull [] numbers, @NotNull String argument) {
    }

    public enum Action {

        MOVE(2), CLICK(2), RIGHT_CLICK(2), DOUBLE_CLICK(2), DRAG(4), SCROLL(3), KEY(0), TYPE(0);

        private final int numberCount;

        Action(int numberCount) {
            this.numberCount = numberCount;
        }

        @NotNull
        public String getName() {
            return this.name().toLowerCase(Locale.ROOT);
        }

    }

}
