/*
 * Lists the user variables (name, then the text or the entry count) and lets one row be selected.
 * Convert to list (for a text variable) and Convert to text (for a list variable) open the
 * conversion windows; a result replaces the variable. Done closes the window and hands the
 * variables to the callback.
 */
package de.ixlevia.fancymenu.customization.variables;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.Dialogs;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.ScrollAreaEntry;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.ExtendedButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ManageVariablesWindowBody extends PiPWindowBody {

    /**
     * Prefix of the title key and of every button and entry-count key of this window.
     */
    private static final String KEY = "fancymenu.overlay.menu_bar.variables.manage";

    @NotNull
    private final Consumer<List<UserVariableSnapshot>> callback;
    /**
     * Starts with no size; it is placed and sized in m_7856_, once the body's width and height are
     * known.
     */
    private final ScrollArea scrollArea = new ScrollArea(0, 0, 0, 0);
    /**
     * Kept as a name, not a snapshot, because store replaces the snapshot; getSelected looks it up
     * again each time. Null until a row is clicked.
     */
    @Nullable
    private String selectedName;

    public ManageVariablesWindowBody(@NotNull Consumer<List<UserVariableSnapshot>> callback) {
        super(Component.m_237115_(KEY));
        this.callback = callback;
        this.scrollArea.makeEntriesWidthOfArea = true;
    }

    public static void openInWindow(@NotNull ManageVariablesWindowBody body) {
        // Reuses the size of the conversion windows.
        Dialogs.openGeneric(body, body.m_96636_(), null, ConvertVariableWindowBody.PIP_WINDOW_WIDTH, ConvertVariableWindowBody.PIP_WINDOW_HEIGHT);
    }

    /** For example "1 entry" or "3 entries". */
    @NotNull
    public static String getEntryCountText(int count) {
        // A count of 1 uses its own key with no argument; any other count, 0 included, is passed
        // to the ".entry_count" key, for example 3 gives "3 entries".
        return (count == 1) ? I18n.m_118938_(KEY + ".entry_count.one") : I18n.m_118938_(KEY + ".entry_count", count);
    }

    @Override
    protected void m_7856_() {
        this.scrollArea.setX(20, true);
        this.scrollArea.setY(20, true);
        // The area keeps 20 on each side and 70 below its top edge: 20 of margin plus room for the
        // button row. For a height of 200 it spans y 20 to 150, and the buttons sit at 160 to 180.
        this.scrollArea.setWidth(this.f_96543_ - 40, true);
        this.scrollArea.setHeight(this.f_96544_ - 70, true);
        this.m_142416_(this.scrollArea);
        // rebuildRows clears the area first, so running this again does not add rows twice.
        this.rebuildRows();
        // Three buttons of width 100 with gaps of 10 take 320, centred. For a width of 400, x is
        // 40 and the buttons start at 40, 150 and 260.
        int x = (this.f_96543_ - 320) / 2;
        int y = this.f_96544_ - 40;
        this.addButton(x, y, KEY + ".convert_to_list", true);
        this.addButton(x + 110, y, KEY + ".convert_to_text", false);
        this.m_142416_(new ExtendedButton(x + 220, y, 100, 20, Component.m_237115_("fancymenu.common_components.done"), button -> {
            this.closeWindow();
            // Conversions are already written to VariableHandler by store, so the callback gets
            // them too; closing undoes nothing.
            this.callback.accept(VariableHandler.getVariableSnapshots());
        }));
    }

    /** A convert button, active while a text (toList) or a list variable is selected. */
    private void addButton(int x, int y, @NotNull String key, boolean toList) {
        ExtendedButton button = this.m_142416_(new ExtendedButton(x, y, 100, 20, Component.m_237115_(key), b -> this.convertSelected(toList)));
        button.setIsActiveSupplier(b -> {
            UserVariableSnapshot selected = this.getSelected();
            // Entries null means a text variable, so the list button is active only for text and
            // the text button only for lists.
            return (selected != null) && ((selected.entries() == null) == toList);
        });
    }

    @Nullable
    private UserVariableSnapshot getSelected() {
        return (this.selectedName != null) ? VariableHandler.getVariable(this.selectedName) : null;
    }

    private void convertSelected(boolean toList) {
        UserVariableSnapshot variable = this.getSelected();
        // Checked again on click, because the variable may be gone or of the other kind since the
        // button was drawn.
        if ((variable == null) || ((variable.entries() == null) != toList)) return;
        if (toList) {
            // A null result leaves the variable as it is; otherwise it is replaced under the same
            // name and flag.
            ConvertVariableWindowBody.openInWindow(new ConvertToListWindowBody(variable.value(), entries -> {
                if (entries != null) this.store(UserVariableSnapshot.ofList(variable.name(), entries, variable.flag()));
            }));
        } else {
            ConvertVariableWindowBody.openInWindow(new ConvertToTextWindowBody(variable.entries(), text -> {
                if (text != null) this.store(new UserVariableSnapshot(variable.name(), text, variable.flag()));
            }));
        }
    }

    private void store(@NotNull UserVariableSnapshot variable) {
        VariableHandler.setVariable(variable);
        // Rows are rebuilt so that they show the new value; the selection survives because it is
        // kept by name.
        this.rebuildRows();
    }

    private void rebuildRows() {
        this.scrollArea.clearEntries();
        for (UserVariableSnapshot variable : VariableHandler.getVariableSnapshots()) this.scrollArea.addEntry(new VariableRow(variable));
    }

    private class VariableRow extends VariableRowEntry {

        @NotNull
        private final UserVariableSnapshot variable;

        private VariableRow(@NotNull UserVariableSnapshot variable) {
            super(ManageVariablesWindowBody.this.scrollArea, (int) UIBase.getUITextHeightNormal() + 8);
            this.variable = variable;
            // A rebuilt row is marked selected again when its name matches.
            this.selected = variable.name().equals(ManageVariablesWindowBody.this.selectedName);
        }

        @Override
        @NotNull
        protected List<Segment> buildSegments() {
            List<Segment> segments = new ArrayList<>();
            // Two spaces separate the name from the value.
            segments.add(new Segment(this.variable.name() + "  ", TextStyle.LABEL));
            if (this.variable.entries() != null) {
                segments.add(new Segment(getEntryCountText(this.variable.entries().size()), TextStyle.MUTED));
            } else {
                // A multi-line text stays on one row, each line break shown as \n.
                this.addSingleLineSegments(segments, this.variable.value(), TextStyle.MUTED);
            }
            return segments;
        }

        @Override
        public void onClick(@NotNull ScrollAreaEntry entry, double mouseX, double mouseY, int button) {
            // Only the name is stored; the convert buttons read it through getSelected.
            ManageVariablesWindowBody.this.selectedName = this.variable.name();
        }

    }

}
