/*
 * Turns one stored text value into a list of strings for the shared conversion window. It splits
 * the value by the separator, with switches for trimming and skipping empty entries, or it uses
 * the entries parsed from the value when the value reads as a JSON array. The constructor parses
 * once and starts in JSON mode only if that parse succeeded. Every option change clears the cached
 * entries, and getEntries rebuilds them lazily on the next preview build or result request. The
 * preview shows at most a fixed number of rows plus a note for the rest, and the result is an
 * immutable copy of the same cached entries.
 */
package de.ixlevia.fancymenu.customization.variables;

import de.ixlevia.fancymenu.util.cycle.CommonCycles;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.ScrollAreaEntry;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.CycleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Window body for converting a variable's value to a list (by splitting the value by the entered separator, or by reading JSON array
 * syntax). The result is handed to the callback as an immutable list.
 */
public class ConvertToListWindowBody extends ConvertVariableWindowBody<List<String>> {

    /**
     * Initial separator handed to the base class, which owns the editable separator field from
     * then on.
     */
    private static final String DEFAULT_SEPARATOR = ",";

    /** Max number of entries rendered in the preview. */
    private static final int MAX_PREVIEW_ENTRIES = 500;

    /**
     * Raw source text, never null, split again whenever an option changes.
     */
    @NotNull
    private final String value;
    /**
     * Null when the value did not parse as a JSON array; that null both hides the JSON toggle and
     * forces getEntries onto the splitting path.
     */
    @Nullable
    private final List<String> jsonEntries;
    /**
     * Starts true exactly when jsonEntries was parsed; while it is true, the separator box and
     * both split toggles are inactive.
     */
    private boolean readJson;
    private boolean trimEntries = true;
    private boolean skipEmptyEntries = true;
    /**
     * Cached converted entries; null marks them as outdated, so the next getEntries call
     * recomputes them.
     */
    @Nullable
    private List<String> entries;

    public ConvertToListWindowBody(@NotNull String value, @NotNull Consumer<List<String>> callback) {

        super(Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.title"), DEFAULT_SEPARATOR, callback);

        this.value = Objects.requireNonNull(value);
        //Try to parse the value as a JSON array
        this.jsonEntries = VariableLists.parseText(value);
        this.readJson = (this.jsonEntries != null);

    }

    @Override
    protected void initOptions() {

        //Don't let the user enter a separator while reading a JSON array
        this.separatorBox.setIsActiveSupplier(consumes -> !this.readJson);

        // Each toggle stores its new state and then calls onOptionsChanged, which clears both the
        // cached entries and the built preview.
        CycleButton<CommonCycles.CycleOnOff> trimButton = new CycleButton<>(0, 0, 0, 20,
                CommonCycles.cycleOnOff("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.trim_entries", this.trimEntries), (value, button) -> {
            this.trimEntries = value.getAsBoolean();
            this.onOptionsChanged();
        });
        // The supplier reads readJson each time it is queried, so the active state follows later
        // JSON toggling without recreating the button.
        trimButton.setIsActiveSupplier(consumes -> !this.readJson);
        trimButton.setUITooltip(UITooltip.of(Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.trim_entries.desc")));

        CycleButton<CommonCycles.CycleOnOff> skipEmptyButton = new CycleButton<>(0, 0, 0, 20,
                CommonCycles.cycleOnOff("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.skip_empty_entries", this.skipEmptyEntries), (value, button) -> {
            this.skipEmptyEntries = value.getAsBoolean();
            this.onOptionsChanged();
        });
        skipEmptyButton.setIsActiveSupplier(consumes -> !this.readJson);
        skipEmptyButton.setUITooltip(UITooltip.of(Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.skip_empty_entries.desc")));

        // Both toggles share one row, which the base layout splits into two equal-width cells.
        this.addOptionRow(trimButton, skipEmptyButton);

        //Only show the JSON option if the value could be parsed as a JSON array
        if (this.jsonEntries != null) {
            CycleButton<CommonCycles.CycleOnOff> jsonButton = new CycleButton<>(0, 0, 0, 20,
                    CommonCycles.cycleOnOff("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.read_json", this.readJson), (value, button) -> {
                this.readJson = value.getAsBoolean();
                this.onOptionsChanged();
            });
            jsonButton.setUITooltip(UITooltip.of(Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.read_json.desc")));
            this.addOptionRow(jsonButton);
        }

    }

    @Override
    protected void onOptionsChanged() {
        super.onOptionsChanged();
        // Runs after the base reset, so the next render rebuilds the preview and getEntries
        // recomputes with the new options.
        this.entries = null; //Force re-reading the entries
    }

    @NotNull
    private List<String> getEntries() {
        List<String> result = this.entries;
        if (result == null) {
            // Parsed JSON entries are used only when they exist and JSON mode is on; otherwise the
            // value is split with the current separator and switch states.
            result = ((this.jsonEntries != null) && this.readJson)
                    ? this.jsonEntries
                    : VariableLists.split(this.value, this.separator, this.trimEntries, this.skipEmptyEntries);
            this.entries = result;
        }
        return result;
    }

    @Override
    @NotNull
    protected Component getSeparatorTooltip() {
        return Component.m_237115_(this.readJson
                ? "fancymenu.overlay.menu_bar.variables.manage.convert_to_list.separator.json"
                : "fancymenu.overlay.menu_bar.variables.manage.convert_to_list.separator.desc");
    }

    @Override
    protected void buildPreview(@NotNull ScrollArea area, float width) {

        List<String> entries = this.getEntries();
        // Caps the rendered rows; for example, 1200 entries give 500 numbered rows plus a note
        // reporting the 700 that are not shown.
        int shown = Math.min(entries.size(), MAX_PREVIEW_ENTRIES);

        // The index column is sized for the highest index displayed (shown - 1), so every row uses
        // the same column width.
        float indexColumnWidth = VariableRowEntry.getIndexColumnWidth(shown - 1);
        int rowHeight = this.getPreviewRowHeight();

        for (int i = 0; i < shown; i++) {
            area.addEntry(makeStatic(new PreviewRow(area, rowHeight, i, entries.get(i), indexColumnWidth)));
        }

        if (entries.size() > shown) {
            // Index -1 marks the note row, which PreviewRow renders without an index and in muted
            // text.
            area.addEntry(makeStatic(new PreviewRow(area, rowHeight, -1,
                    I18n.m_118938_("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.more_entries", entries.size() - shown),
                    indexColumnWidth)));
        }

    }

    @Override
    @Nullable
    protected String getPreviewInfo() {
        // The count covers all entries, including the ones cut from the preview.
        String count = ManageVariablesWindowBody.getEntryCountText(this.getEntries().size());
        return this.readJson
                ? I18n.m_118938_("fancymenu.overlay.menu_bar.variables.manage.convert_to_list.from_json", count)
                : count;
    }

    @Override
    @NotNull
    protected Component getEmptyPreviewHint() {
        return Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.empty_list");
    }

    /**
     * Reuses the cached entries, so the list handed to the callback matches the preview; the base
     * class calls this for both Done and Enter.
     */
    @Override
    @NotNull
    protected List<String> buildResult() {
        //Return an immutable copy of the entries
        return List.copyOf(this.getEntries());
    }

    /**
     * One entry (or an "x more entries" note) of the preview list.
     */
    private static class PreviewRow extends VariableRowEntry {

        /**
         * -1 for the trailing "more entries" note, otherwise the entry's position in the list.
         */
        private final int index;
        @NotNull
        private final String text;
        private final float indexColumnWidth;

        private PreviewRow(@NotNull ScrollArea parent, int height, int index, @NotNull String text, float indexColumnWidth) {
            super(parent, height);
            this.index = index;
            this.text = text;
            this.indexColumnWidth = indexColumnWidth;
        }

        /**
         * Every row reports the same leading width, so the entry texts line up in one column.
         */
        @Override
        protected float getLeadingWidth() {
            return this.indexColumnWidth;
        }

        @Override
        protected void renderLeading(@NotNull GuiGraphics graphics, float x, float centerY) {
            if (this.index >= 0) {
                this.renderIndex(graphics, String.valueOf(this.index), x, this.indexColumnWidth, centerY);
            }
        }

        @Override
        @NotNull
        protected List<Segment> buildSegments() {
            // Note rows show only their muted text.
            if (this.index < 0) {
                return List.of(new Segment(this.text, TextStyle.MUTED));
            }
            // An empty entry gets a muted placeholder so it still shows up as a visible row.
            if (this.text.isEmpty()) {
                return List.of(new Segment(I18n.m_118938_("fancymenu.overlay.menu_bar.variables.manage.empty_value"), TextStyle.MUTED));
            }
            List<Segment> segments = new ArrayList<>();
            this.addSingleLineSegments(segments, this.text, TextStyle.LABEL);
            return segments;
        }

        @Override
        public void onClick(ScrollAreaEntry entry, double mouseX, double mouseY, int button) {
            //Preview is read-only
        }

    }

}
