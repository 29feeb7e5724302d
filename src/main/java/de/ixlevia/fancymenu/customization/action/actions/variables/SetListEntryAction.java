/*
 * Overwrites one entry of a list variable at a given position, using a value made of three fields
 * joined by "|||": list name, index and new entry. execute parses the value, normalizes the name,
 * turns the index text into a number with parseIndex and calls setListEntry. It passes the result
 * and the index to logFailedEdit. The index stays text in Config and is converted only when the
 * action runs. The editor screen writes its cell input into a Config and serializes it back.
 */
package de.ixlevia.fancymenu.customization.action.actions.variables;

import de.ixlevia.fancymenu.customization.variables.Variable;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetListEntryAction extends AbstractListAction {

    private static final String LOCALIZATION_KEY = "fancymenu.actions.variables.set_list_entry";

    public SetListEntryAction() {
        this(VARIABLE_HANDLER);
    }

    SetListEntryAction(@NotNull ListVariableAccess variables) {
        super("set_list_entry", variables);
    }

    @Override
    public void execute(@Nullable String value) {

        Config config = Config.parse(value);
        if (config == null) return;

        String listName = Variable.normalizeReferenceName(config.listName);
        if (listName.isEmpty()) return;
        // parseIndex also receives the list name. A null result stops the action before any list
        // is changed.
        Integer index = parseIndex(listName, config.index);
        if (index == null) return;

        boolean success = this.variables.setListEntry(listName, index, config.entry);
        logFailedEdit(listName, success, index);

    }

    @Override
    @NotNull
    public String getValuePreset() {
        Config config = new Config();
        config.listName = "my_list";
        config.index = "0";
        config.entry = "new_value";
        return config.serialize();
    }

    @Override
    @Nullable
    public Component getValueSummary(@NotNull String value) {

        Config config = Objects.requireNonNull(Config.parse(value));

        return Component.m_237110_(LOCALIZATION_KEY + ".summary", config.listName, config.index, quoteForSummary(config.entry));

    }

    @Override
    @NotNull
    protected ListActionValueWindowBody createValueEditor(@NotNull String value, @NotNull Consumer<String> callback) {
        return new SetListEntryActionValueScreen(value, callback);
    }

    public static final class Config {

        @NotNull public String listName = "";
        @NotNull public String index = "";
        @NotNull public String entry = "";

        @NotNull
        public String serialize() {
            // Example: the preset serializes to my_list|||0|||new_value. The entry is last, after
            // the index.
            return this.listName + "|||"
                    + this.index + "|||"
                    + this.entry;
        }

        @Nullable
        public static Config parse(@Nullable String value) {
            if (value == null) return null;
            // A value with fewer than three fields leaves the missing ones as empty strings.
            String[] parts = splitValue(value, 3);
            Config config = new Config();
            config.listName = parts[0];
            if (parts.length >= 2) config.index = parts[1];
            if (parts.length >= 3) config.entry = parts[2];
            return config;
        }

    }

    public static class SetListEntryActionValueScreen extends ListActionValueWindowBody {

        @NotNull protected final Config config;

        protected SetListEntryActionValueScreen(@NotNull String value, @NotNull Consumer<String> callback) {
            super(Component.m_237115_(LOCALIZATION_KEY + ".edit_value"), callback);
            this.config = Objects.requireNonNullElseGet(Config.parse(value), Config::new);
        }

        @Override
        protected void initCells() {

            this.addStartEndSpacerCell();

            this.addListNameCells(this.config.listName, s -> this.config.listName = s);
            this.addCellGroupEndSpacerCell();

            this.addIndexCells(Component.m_237115_("fancymenu.actions.variables.list.edit.index"),
                    Component.m_237115_(LOCALIZATION_KEY + ".edit.index.desc"), this.config.index, false,
                    s -> this.config.index = s);
            this.addCellGroupEndSpacerCell();

            this.addLabelCell(Component.m_237115_(LOCALIZATION_KEY + ".edit.entry"));
            this.addTextInputCell(null, true, true).setEditListener(s -> this.config.entry = s).setText(this.config.entry).setTooltip(() -> UITooltip.of(Component.m_237115_(LOCALIZATION_KEY + ".edit.entry.desc")));

            this.addStartEndSpacerCell();

        }

        @Override
        public boolean allowDone() {
            // Done needs both a non-blank list name and a valid index input; an empty entry is
            // allowed.
            return !this.config.listName.isBlank() && this.isIndexInputValid();
        }

        @Override
        @NotNull
        protected String serialize() {
            return this.config.serialize();
        }

    }

}
