/*
 * Replaces a whole list variable with entries built from one stored value string made of six
 * fields joined by "|||". execute parses the string into a Config, normalizes the list name and
 * builds the entries in one of two ways: by splitting the text on a separator, or by reading the
 * text as a JSON array. It then hands the entries to the inherited variable access.
 * getValueSummary and the editor screen read the same Config format. The screen holds one mutable
 * Config that its cells write into and re-renders a preview after each edit.
 */
package de.ixlevia.fancymenu.customization.action.actions.variables;

import de.ixlevia.fancymenu.customization.placeholder.PlaceholderParser;
import de.ixlevia.fancymenu.customization.variables.Variable;
import de.ixlevia.fancymenu.customization.variables.VariableLists;
import de.ixlevia.fancymenu.util.cycle.CommonCycles;
import de.ixlevia.fancymenu.util.cycle.LocalizedGenericValueCycle;
import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.screen.CellScreen;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.CycleButton;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetListAction extends AbstractListAction {

    private static final String LOCALIZATION_KEY = "fancymenu.actions.variables.set_list";
    /**
     * This is the two-character sequence backslash plus "n" as a user types it, not a real
     * newline; as a separator it means the same as an empty separator.
     */
    private static final String ESCAPED_LINE_BREAK = "\\n";

    public SetListAction() {
        this(VARIABLE_HANDLER);
    }

    /**
     * The public constructor passes VARIABLE_HANDLER here; this constructor lets another
     * ListVariableAccess be supplied.
     */
    SetListAction(@NotNull ListVariableAccess variables) {
        super("set_list", variables);
    }

    @Override
    public void execute(@Nullable String value) {

        // parse returns null only for a null value, so a null value makes the action do nothing.
        Config config = Config.parse(value);
        if (config == null) return;

        String listName = Variable.normalizeReferenceName(config.listName);
        // If normalizing leaves an empty name, no list is touched.
        if (listName.isEmpty()) return;

        // The result of setList is passed on so that logFailedEdit can react to a failed
        // replacement.
        boolean success = this.variables.setList(listName, config.buildEntries());
        logFailedEdit(listName, success);

    }

    @Override
    @NotNull
    public String getValuePreset() {
        Config config = new Config();
        config.listName = "my_list";
        config.text = "apple, banana, cherry";
        return config.serialize();
    }

    @Override
    @Nullable
    public Component getValueSummary(@NotNull String value) {

        // requireNonNull cannot fail here, because parse returns null only for null input and
        // value is non-null.
        Config config = Objects.requireNonNull(Config.parse(value));
        String text = quoteForSummary(config.text);

        if (config.source == Source.JSON_ARRAY) {
            return Component.m_237110_(LOCALIZATION_KEY + ".summary.json_array", config.listName, text);
        }

        // This must match the delimiter choice in buildEntries, so an empty separator and a typed
        // "\n" both get the line-based summary.
        if (config.separator.isEmpty() || config.separator.equals(ESCAPED_LINE_BREAK)) {
            return Component.m_237110_(LOCALIZATION_KEY + ".summary.lines", config.listName, text);
        }

        return Component.m_237110_(LOCALIZATION_KEY + ".summary.split_text", config.listName, text, quoteForSummary(config.separator));

    }

    @Override
    @NotNull
    protected ListActionValueWindowBody createValueEditor(@NotNull String value, @NotNull Consumer<String> callback) {
        return new SetListActionValueScreen(value, callback);
    }

    /**
     * Where the list entries come from when the action runs.
     */
    public enum Source {

        /** Split {@link Config#text} into entries. */
        SPLIT_TEXT,

        /** {@link Config#text} contains a JSON array whose elements become the entries. */
        JSON_ARRAY;

        /**
         * Lower-cased constant name, for example "json_array". It is used both in the stored value
         * and in localization keys.
         */
        private final String serializedName = this.name().toLowerCase(Locale.ROOT);

        @NotNull
        private static Source parse(@NotNull String serializedName) {
            String trimmed = serializedName.strip();
            for (Source source : values()) {
                if (source.serializedName.equals(trimmed)) return source;
            }
            // A blank or unknown name falls back to SPLIT_TEXT, so a damaged source field never
            // makes parsing fail. Surrounding whitespace is stripped first.
            return SPLIT_TEXT;
        }

    }

    /**
     * The defaults matter: a stored value holding only a list name parses to a comma split, with
     * trimming and empty-entry skipping both on.
     */
    public static final class Config {

        @NotNull public String listName = "";
        @NotNull public Source source = Source.SPLIT_TEXT;
        @NotNull public String separator = ",";
        public boolean trimEntries = true;
        public boolean skipEmptyEntries = true;
        @NotNull public String text = "";

        @NotNull
        public List<String> buildEntries() {
            // For a JSON array the separator and both flags are ignored; the whole text goes to
            // fromAssignedText.
            if (this.source == Source.JSON_ARRAY) {
                return VariableLists.fromAssignedText(this.text);
            }
            String delimiter;
            String sourceText = this.text;
            // A typed "\n" in the text becomes a real newline and the delimiter becomes empty. For
            // example, separator "\n" with text "a\nb" passes "a", newline, "b" to split with
            // delimiter "".
            if (this.separator.isEmpty() || this.separator.equals(ESCAPED_LINE_BREAK)) {
                delimiter = "";
                sourceText = this.text.replace(ESCAPED_LINE_BREAK, "\n");
            } else {
                delimiter = this.separator;
            }
            return VariableLists.split(sourceText, delimiter, this.trimEntries, this.skipEmptyEntries);
        }

        @NotNull
        public String serialize() {
            // Field order is fixed and parse depends on it. For example, the preset serializes to
            // my_list|||split_text|||,|||true|||true|||apple, banana, cherry. Only the separator
            // is encoded.
            return this.listName
                    + "|||" + this.source.serializedName
                    + "|||" + encodeSeparator(this.separator)
                    + "|||" + this.trimEntries
                    + "|||" + this.skipEmptyEntries
                    + "|||" + this.text;
        }

        @Nullable
        public static Config parse(@Nullable String value) {
            if (value == null) return null;
            // parts[0] is read without a length check, so splitValue must always return at least
            // one element. Missing trailing fields keep the defaults set in the Config
            // constructor.
            String[] parts = splitValue(value, 6);
            Config config = new Config();
            config.listName = parts[0];
            if (parts.length >= 2) config.source = Source.parse(parts[1]);
            if (parts.length >= 3) config.separator = decodeSeparator(parts[2]);
            // The current default is passed as the fallback, so a field that cannot be read as a
            // boolean leaves the flag as true.
            if (parts.length >= 4) config.trimEntries = parseBoolean(parts[3], config.trimEntries);
            if (parts.length >= 5) config.skipEmptyEntries = parseBoolean(parts[4], config.skipEmptyEntries);
            if (parts.length >= 6) config.text = parts[5];
            return config;
        }

        /**
         * Percent-encodes the literal {@code %} and {@code |} characters in the separator so that
         * {@code |||} can only ever come from the field separator.
         */
        @NotNull
        static String encodeSeparator(@NotNull String separator) {
            // If there is nothing to escape, the same string is returned unchanged.
            if ((separator.indexOf('%') < 0) && (separator.indexOf('|') < 0)) return separator;
            // Each escape adds two characters, so eight extra slots cover up to four escapes
            // before the builder grows. Example: "a|%" becomes "a%7C%25".
            StringBuilder builder = new StringBuilder(separator.length() + 8);
            int length = separator.length();
            for (int i = 0; i < length; i++) {
                char c = separator.charAt(i);
                if (c == '%') {
                    builder.append("%25");
                } else if (c == '|') {
                    builder.append("%7C");
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        }

        /**
         * Inverse of {@link #encodeSeparator(String)}. Decodes {@code %7C} (case-insensitive) to
         * {@code |} and {@code %25} to {@code %}; every other character is kept as is.
         */
        @NotNull
        static String decodeSeparator(@NotNull String encoded) {
            if (encoded.indexOf('%') < 0) return encoded; // fast path: no escape possible
            StringBuilder builder = new StringBuilder(encoded.length());
            int length = encoded.length();
            for (int i = 0; i < length; i++) {
                char c = encoded.charAt(i);
                // The comparison ignores case, so "%7c" also decodes to "|". Adding two to i,
                // together with the loop step, skips the whole three-character escape. Example:
                // "%7c%25x" becomes "|%x", while a lone "%" or "%41" stays as it is.
                if ((c == '%') && encoded.regionMatches(true, i, "%7C", 0, 3)) {
                    builder.append('|');
                    i += 2;
                } else if ((c == '%') && encoded.startsWith("%25", i)) {
                    builder.append('%');
                    i += 2;
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        }

    }

    public static class SetListActionValueScreen extends ListActionValueWindowBody {

        /**
         * The preview shows at most this many entries; the full count is still reported.
         */
        private static final int PREVIEW_MAX_ENTRIES = 10;
        private static final int PREVIEW_MAX_LENGTH = 300;

        @NotNull protected final Config config;
        /**
         * Stays null until initCells runs, and updatePreview does nothing while it is null.
         */
        @Nullable protected HintCell previewHint;

        protected SetListActionValueScreen(@NotNull String value, @NotNull Consumer<String> callback) {
            super(Component.m_237115_(LOCALIZATION_KEY + ".edit_value"), callback);
            this.config = Objects.requireNonNullElseGet(Config.parse(value), Config::new);
        }

        @Override
        protected void initCells() {

            // Created before any input cell so that updatePreview always has a target, but added
            // to the layout only after the inputs, at the bottom.
            this.previewHint = new HintCell();
            this.addStartEndSpacerCell();

            this.addListNameCells(this.config.listName, s -> this.config.listName = s);
            this.addCellGroupEndSpacerCell();

            LocalizedGenericValueCycle<Source> sourceCycle = LocalizedGenericValueCycle.of(LOCALIZATION_KEY + ".edit.source", Source.values());
            sourceCycle.setValueNameSupplier(s -> Component.m_237115_(LOCALIZATION_KEY + ".edit.source." + s.serializedName).getString());
            sourceCycle.setValueComponentStyleSupplier(s -> Style.f_131099_.m_178520_(UIBase.getUITheme().warning_color.getColorInt()));
            sourceCycle.setCurrentValue(this.config.source);
            // Which cells are shown depends on the source, so changing it stores the new source
            // and calls rebuild instead of only refreshing the preview.
            CycleButton<Source> sourceButton = new CycleButton<>(0, 0, 20, 20, sourceCycle, (s, b) -> {
                this.config.source = s;
                this.rebuild();
            });
            sourceButton.setUITooltip(UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + ".edit.source.desc")));
            this.addWidgetCell(sourceButton, true);
            this.addCellGroupEndSpacerCell();

            if (this.config.source == Source.SPLIT_TEXT) {

                this.addLabelCell(Component.m_237115_(LOCALIZATION_KEY + ".edit.text"));
                // Split text gets a multi-line editor so that newline-separated entries can be
                // typed directly.
                this.addTextInputCell(null, true, true).setEditorMultiLineMode(true).setText(this.config.text).setEditListener(s -> {
                    this.config.text = s;
                    this.updatePreview();
                }).setTooltip(() -> UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + ".edit.text.desc")));
                this.addCellGroupEndSpacerCell();

                this.addLabelCell(Component.m_237115_(LOCALIZATION_KEY + ".edit.separator"));
                CellScreen.TextInputCell separatorCell = this.addTextInputCell(null, false, false).setText(this.config.separator).setEditListener(s -> {
                    this.config.separator = s;
                    this.updatePreview();
                }).setTooltip(() -> UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + ".edit.separator.desc")));
                Component emptySeparatorHint = Component.m_237115_(LOCALIZATION_KEY + ".edit.separator.empty");
                // The hint stands in for an empty box, which buildEntries treats like a typed
                // "\n".
                separatorCell.editBox.setHintFancyMenu(consumes -> emptySeparatorHint);
                this.addCellGroupEndSpacerCell();

                // The trim and skip toggles appear only for SPLIT_TEXT because buildEntries
                // ignores them for JSON arrays.
                this.addToggleCell(".edit.trim_entries", this.config.trimEntries, enabled -> this.config.trimEntries = enabled);
                this.addCellGroupEndSpacerCell();

                this.addToggleCell(".edit.skip_empty_entries", this.config.skipEmptyEntries, enabled -> this.config.skipEmptyEntries = enabled);
                this.addCellGroupEndSpacerCell();

            } else {

                this.addLabelCell(Component.m_237115_(LOCALIZATION_KEY + ".edit.json"));
                this.addTextInputCell(null, true, true).setText(this.config.text).setEditListener(s -> {
                    this.config.text = s;
                    this.updatePreview();
                }).setTooltip(() -> UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + ".edit.json.desc")));

            }

            this.addCell(this.previewHint);
            this.updatePreview();

            this.addStartEndSpacerCell();

        }

        /**
         * The suffix must begin with "." because it is appended directly to LOCALIZATION_KEY, both
         * for the button keys and for the ".desc" tooltip key.
         */
        private void addToggleCell(@NotNull String localizationKeySuffix, boolean enabled, @NotNull Consumer<Boolean> listener) {
            CycleButton<CommonCycles.CycleEnabledDisabled> button = new CycleButton<>(0, 0, 20, 20,
                    CommonCycles.cycleEnabledDisabled(LOCALIZATION_KEY + localizationKeySuffix, enabled),
                    (value, b) -> {
                        listener.accept(value.getAsBoolean());
                        this.updatePreview();
                    });
            button.setUITooltip(UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + localizationKeySuffix + ".desc")));
            this.addWidgetCell(button, true);
        }

        protected void updatePreview() {
            HintCell hint = this.previewHint;
            if (hint == null) return;
            // Placeholders are replaced in the whole serialized string and the result is parsed
            // again, so placeholders in any field, even the separator, show up in the preview. The
            // edited config itself is left unchanged.
            Config resolved = Objects.requireNonNull(Config.parse(PlaceholderParser.replacePlaceholdersPreservingFormattingCodes(this.config.serialize())));
            // Blank JSON text is not reported as an error; it falls through to buildEntries. Only
            // non-blank text that parseText rejects shows the error hint.
            if ((resolved.source == Source.JSON_ARRAY) && !resolved.text.isBlank() && (VariableLists.parseText(resolved.text) == null)) {
                hint.setHint(Component.m_237115_(LOCALIZATION_KEY + ".edit.json.not_an_array"), true);
                return;
            }
            List<String> entries = resolved.buildEntries();
            String preview = VariableLists.toText(entries.size() > PREVIEW_MAX_ENTRIES ? entries.subList(0, PREVIEW_MAX_ENTRIES) : entries);
            // Example: with 12 entries only the first 10 are rendered. The last character of that
            // text is dropped and ",…]" is appended, while the count shown stays 12.
            if (entries.size() > PREVIEW_MAX_ENTRIES) preview = preview.substring(0, preview.length() - 1) + ",…]";
            // This is a hard cap of 300 characters plus an ellipsis, applied after entry
            // truncation, so it may cut through the middle of an entry.
            if (preview.length() > PREVIEW_MAX_LENGTH) preview = preview.substring(0, PREVIEW_MAX_LENGTH) + "…";
            hint.setHint(Component.m_237110_(LOCALIZATION_KEY + ".edit.preview", entries.size(), preview), false);
        }

        @Override
        public boolean allowDone() {
            // Only the list name is required; empty text is accepted and yields whatever
            // buildEntries returns for it.
            return !this.config.listName.isBlank();
        }

        @Override
        @NotNull
        protected String serialize() {
            return this.config.serialize();
        }

    }

}
