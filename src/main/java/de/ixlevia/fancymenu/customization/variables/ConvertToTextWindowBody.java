/*
 * Turns a list of strings into one text for the shared conversion window. It either joins the
 * entries with the editable separator or, with keep-JSON on, serializes them as a JSON array. The
 * constructor copies the entries, and the resulting text is cached and cleared whenever the
 * separator or the toggle changes. The preview shows that text split at line breaks and wrapped to
 * the area width, and the result is the same cached text.
 */
package de.ixlevia.fancymenu.customization.variables;

import de.ixlevia.fancymenu.util.cycle.CommonCycles;
import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.TextScrollAreaEntry;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.CycleButton;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Window body for converting a variable's list value to a text (by joining the entries with the entered separator, or by serializing
 * them into a JSON array). The result is handed to the callback.
 */
public class ConvertToTextWindowBody extends ConvertVariableWindowBody<String> {

    /**
     * Initial separator handed to the base class; joining with it puts a comma and a space between
     * entries.
     */
    private static final String DEFAULT_SEPARATOR = ", ";

    /** Max number of characters rendered in the preview. */
    private static final int MAX_PREVIEW_CHARS = 5000;

    @NotNull
    private final List<String> entries;
    /**
     * Off by default, so the window starts in join mode.
     */
    private boolean keepJson = false;
    /**
     * Cached converted text; null marks it as outdated.
     */
    @Nullable
    private String text;

    public ConvertToTextWindowBody(@NotNull List<String> entries, @NotNull Consumer<String> callback) {
        super(Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_text.title"), DEFAULT_SEPARATOR, callback);
        // List.copyOf throws on null elements, and the copy keeps later changes to the caller's
        // list out of the result.
        this.entries = List.copyOf(entries);
    }

    @Override
    protected void initOptions() {

        //Don't let the user enter a separator while keeping JSON
        this.separatorBox.setIsActiveSupplier(consumes -> !this.keepJson);

        CycleButton<CommonCycles.CycleOnOff> jsonButton = new CycleButton<>(0, 0, 0, 20,
                CommonCycles.cycleOnOff("fancymenu.overlay.menu_bar.variables.manage.convert_to_text.keep_json", this.keepJson), (value, button) -> {
            this.keepJson = value.getAsBoolean();
            this.onOptionsChanged();
        });
        jsonButton.setUITooltip(UITooltip.of(Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_text.keep_json.desc")));
        // Only one extra row here, below the separator row that the base class adds first.
        this.addOptionRow(jsonButton);

    }

    @Override
    protected void onOptionsChanged() {
        super.onOptionsChanged();
        // Runs after the base reset, so the next render rebuilds the preview from a freshly built
        // text.
        this.text = null; //Force re-building the text
    }

    @NotNull
    private String getText() {
        String result = this.text;
        if (result == null) {
            // In JSON mode the separator is ignored entirely, which is also why its box is
            // inactive then.
            result = this.keepJson
                    ? VariableLists.toText(this.entries)
                    : VariableLists.join(this.entries, this.separator);
            this.text = result;
        }
        return result;
    }

    @Override
    @NotNull
    protected Component getSeparatorTooltip() {
        return Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.convert_to_text.separator.desc");
    }

    @Override
    protected void buildPreview(@NotNull ScrollArea area, float width) {

        String text = this.getText();
        // For example, a 12000-character text is cut to its first 5000 characters plus an
        // ellipsis.
        boolean cut = (text.length() > MAX_PREVIEW_CHARS);
        if (cut) {
            text = text.substring(0, MAX_PREVIEW_CHARS) + "…";
        }

        // Adds nothing beyond the spacer, so the base class's late render shows the empty hint
        // instead.
        if (text.isEmpty()) {
            return;
        }

        //Render each line (wrapped to the area width), so line breaks are preserved and no horizontal scrolling is needed
        int textColor = VariableRowEntry.TextStyle.LABEL.getColor();
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines, the second one
        // blank; "\r\n" is tried first so a Windows line break counts once.
        for (String line : text.split("\r\n|\r|\n", -1)) {
            // Wraps 10 units short of the inner width to leave a margin.
            List<MutableComponent> wrapped = UIBase.lineWrapUIComponentsNormal(Component.m_237113_(line), width - 10);
            // A blank line can wrap to nothing, so an empty component keeps a row for it and blank
            // lines stay visible.
            if (wrapped.isEmpty()) {
                wrapped = List.of(Component.m_237119_());
            }
            for (var wrappedLine : wrapped) {
                //One static entry per wrapped line
                TextScrollAreaEntry entry = makeStatic(new TextScrollAreaEntry(area, wrappedLine, e -> {}));
                entry.setTextBaseColor(textColor);
                area.addEntry(entry);
            }
        }

    }

    @Override
    @Nullable
    protected String getPreviewInfo() {
        //No info for the text variant
        return null;
    }

    @Override
    @NotNull
    protected Component getEmptyPreviewHint() {
        return Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage.empty_value");
    }

    @Override
    @NotNull
    protected String buildResult() {
        // Returns the cached text, so the result matches the preview.
        return this.getText();
    }

}
