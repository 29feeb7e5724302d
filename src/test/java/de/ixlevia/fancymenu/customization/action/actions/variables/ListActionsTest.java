/*
 * Tests the set_list and set_list_entry actions and the is_variable_value requirement against a
 * Minecraft with a title screen on which FancyMenu.init has run. Actions run through
 * ActionInstance.execute, and the tests read the list back through VariableHandler. The editors
 * open through editValueInternal, which puts a window into PiPWindowHandler. The tests then fill
 * that window's edit boxes and click its buttons by label, and every done or cancel callback is
 * recorded in one shared results list. Action values are fields joined by "|||".
 */
package de.ixlevia.fancymenu.customization.action.actions.variables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixlevia.fancymenu.FancyMenu;
import de.ixlevia.fancymenu.customization.action.ActionInstance;
import de.ixlevia.fancymenu.customization.action.ActionRegistry;
import de.ixlevia.fancymenu.customization.requirement.RequirementRegistry;
import de.ixlevia.fancymenu.customization.requirement.internal.RequirementContainer;
import de.ixlevia.fancymenu.customization.requirement.internal.RequirementInstance;
import de.ixlevia.fancymenu.customization.variables.UserVariableSnapshot;
import de.ixlevia.fancymenu.customization.variables.VariableHandler;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;
import de.ixlevia.fancymenu.util.rendering.ui.screen.CellScreen;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.ExtendedButton;
import de.ixlevia.fancymenu.util.rendering.ui.widget.editbox.ExtendedEditBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The list actions and the variable requirement, as the mod's start registers them. */
class ListActionsTest {

    /**
     * Holds "old>new" for each finished edit, "cancel" for each cancelled action edit, and the
     * instance itself for a cancelled requirement edit. JUnit builds a new test object for each
     * test, so this list starts empty in every test.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Runs once for the class, so the client, its title screen and the registered actions and
     * requirements are shared by all the tests.
     */
    @BeforeAll
    static void start() {
        new Minecraft(new File("."), 854, 480).setScreen(new TitleScreen());
        FancyMenu.init();
    }

    @Test
    void theActionsEditLists() {
        // Sets up three variables: an empty list "f", a list with the empty name that holds "x",
        // and a plain variable "t" with the value "q".
        VariableHandler.replaceVariables(List.of(UserVariableSnapshot.ofList("f", List.of(), false), UserVariableSnapshot.ofList("", List.of("x"), false),
                new UserVariableSnapshot("t", "q", false)));
        // With both flags true, " b" comes back as "b" and the empty entry between the two commas
        // is dropped, giving a, b, c.
        run("set_list", "f|||split_text|||,|||true|||true|||a, b,,c", "f", "a", "b", "c");
        // The json_array source ignores the separator field, and its entries replace the list's
        // earlier entries rather than being added to them.
        run("set_list", "f|||json_array|||,|||true|||true|||[\"x\",\"y\"]", "f", "x", "y");
        // The name " f " is trimmed to "f". The separator is a written backslash-n, and it splits
        // both the written "\n" after "a" and the real line break after "b".
        run("set_list", " f |||split_text|||\\n|||true|||true|||a\\nb\nc", "f", "a", "b", "c");
        // The name trims to empty, so it reaches the list with the empty name. That list still
        // holds only "x", so the action leaves it unchanged.
        run("set_list", " |||split_text|||,|||true|||true|||z", "", "x");
        // Indexes count from zero, so index 1 replaces "b" with "k".
        run("set_list_entry", "f|||1|||k", "f", "a", "k", "c");
        // Index 3 is past the end of a three-entry list, so nothing changes and nothing is
        // appended.
        run("set_list_entry", "f|||3|||x", "f", "a", "k", "c");
        // An index that is not a number leaves the list as it was.
        run("set_list_entry", "f|||abc|||x", "f", "a", "k", "c");
        // Placeholders in the value are replaced when the action runs.
        run("set_list_entry", "f|||0|||{\"placeholder\":\"getvariable\",\"values\":{\"name\":\"t\"}}", "f", "q", "k", "c");
    }

    @Test
    void summariesAndPresets() {
        var setList = ActionRegistry.getAction("set_list");
        var setEntry = ActionRegistry.getAction("set_list_entry");
        // The preset names my_list and splits a comma-separated text, and the summary quotes the
        // text and the separator.
        assertEquals("Set list my_list to the entries of \"apple, banana, cherry\", split at \",\"", setList.getValueSummary(setList.getValuePreset()).getString());
        // An empty separator field makes the summary speak of lines instead of naming a separator.
        assertEquals("Set list l to the lines of \"a\"", setList.getValueSummary("l|||split_text||||||true|||true|||a").getString());
        // For json_array the summary leaves out the separator field, here ",".
        assertEquals("Set list l to the JSON array \"[]\"", setList.getValueSummary("l|||json_array|||,|||true|||true|||[]").getString());
        assertEquals("my_list|||0|||new_value", setEntry.getValuePreset());
        assertEquals("Set entry 0 of list my_list to \"new_value\"", setEntry.getValueSummary(setEntry.getValuePreset()).getString());
    }

    /**
     * The value "l" holds only a list name, so the editor starts from default fields for the
     * source, separator, flags and text.
     */
    @Test
    void editorsOpenInWindowsAndHandBackTheValue() throws Exception {
        ActionInstance instance = new ActionInstance(ActionRegistry.getAction("set_list"), "l");
        // The cast is needed to reach previewHint. The HintCell's hint field is private, so the
        // test reads it through reflection.
        var body = (SetListAction.SetListActionValueScreen) this.edit(instance);
        var hint = CellScreen.HintCell.class.getDeclaredField("hint");
        hint.setAccessible(true);
        // The preview shows the entry count and the entries as a JSON array.
        type(body, "a,b,c");
        assertEquals("Preview (entry count: 3): [\"a\",\"b\",\"c\"]", "" + hint.get(body.previewHint));
        // The button is labelled with the current source, and clicking it moves to the JSON array
        // source, as the saved json_array value shows.
        click(body, "Source: Split Text");
        type(body, "[oops");
        assertEquals("The text is not a JSON array.", "" + hint.get(body.previewHint));
        // Done saves the value even when the preview reports invalid JSON, and it keeps the
        // separator and flags that were never edited.
        click(body, "Done");
        assertEquals("l|||json_array|||,|||true|||true|||[oops", instance.value);
        // Cancel records "cancel" and leaves instance.value as Done left it.
        click(this.edit(instance), "Cancel");
        PiPWindowBody entryBody = this.edit(new ActionInstance(ActionRegistry.getAction("set_list_entry"), "l|||0|||x"));
        // "abc" goes into the index box. Done then records nothing, and the window stays open,
        // since the same body is typed into again.
        type(entryBody, "abc");
        click(entryBody, "Done");
        // A numeric index passes, and Done records "l|||0|||x>l|||1|||x".
        type(entryBody, "1");
        click(entryBody, "Done");
        // A list name longer than a plain text box holds is kept whole.
        PiPWindowBody nameBody = this.edit(new ActionInstance(ActionRegistry.getAction("set_list_entry"), "l|||0|||x"));
        ((ExtendedEditBox) nameBody.m_6702_().stream().filter(ExtendedEditBox.class::isInstance).findFirst().orElseThrow()).m_94144_("main_menu_background_history_list");
        // The 33-character name is saved whole, as the last recorded entry shows.
        click(nameBody, "Done");
        // The recorded entries appear in the order the callbacks fired.
        assertEquals(List.of("l>" + instance.value, "cancel", "l|||0|||x>l|||1|||x", "l|||0|||x>main_menu_background_history_list|||0|||x"), this.results);
        // Every editor window is closed once its Done or Cancel has gone through.
        assertFalse(PiPWindowHandler.INSTANCE.isAnyWindowOpen());
    }

    @Test
    void isVariableValueIsMetAndOpensItsEditor() {
        VariableHandler.replaceVariables(List.of(new UserVariableSnapshot("name", "Steve", false)));
        var requirement = RequirementRegistry.getRequirement("is_variable_value");
        // Spaces around the name are trimmed before the lookup, so " name :Steve" is met.
        assertTrue(requirement.isRequirementMet(" name :Steve"));
        // A different value does not meet the requirement, and neither does a value without the
        // ":" between name and value.
        assertFalse(requirement.isRequirementMet("name:Alex") || requirement.isRequirementMet("nameSteve"));
        var instance = new RequirementInstance(requirement, "name:Steve", RequirementInstance.RequirementMode.IF_NOT, new RequirementContainer());
        // The container only evaluates instances in its own list, so the instance has to be added
        // to its parent.
        instance.parent.instances.add(instance);
        // IF_NOT inverts a met requirement, so the container reports not met.
        assertFalse(instance.parent.requirementsMet());
        requirement.editValueInternal(instance, (edited, oldValue, newValue) -> {}, this.results::add);
        var window = PiPWindowHandler.INSTANCE.getOpenWindows().get(0);
        assertEquals("Edit Requirement Value", window.getTitle().getString());
        // Closing the window from outside triggers the cancel callback, which records the instance
        // once.
        window.getBody().onWindowClosedExternally();
        PiPWindowHandler.INSTANCE.closeWindow(window);
        assertEquals(List.of(instance), this.results);
    }

    /**
     * Executes the action and compares the named list's entries, in order, with the expected ones.
     */
    private static void run(String identifier, String value, String list, String... expected) {
        new ActionInstance(ActionRegistry.getAction(identifier), value).execute();
        assertEquals(List.of(expected), VariableHandler.getVariable(list).entries());
    }

    private PiPWindowBody edit(ActionInstance instance) {
        // Finished edits are recorded as "old>new" and cancelled edits as "cancel". The editor is
        // expected to be the first open window.
        instance.action.editValueInternal(instance, (edited, oldValue, newValue) -> this.results.add(oldValue + ">" + newValue), edited -> this.results.add("cancel"));
        return PiPWindowHandler.INSTANCE.getOpenWindows().get(0).getBody();
    }

    /** Sets the text of the box after the list name's, then runs a frame. */
    private static void type(PiPWindowBody body, String text) {
        // The box at index 1 is the second ExtendedEditBox among the body's widgets.
        body.m_6702_().stream().filter(ExtendedEditBox.class::isInstance).map(ExtendedEditBox.class::cast).toList().get(1).m_94144_(text);
        Minecraft.m_91087_().runFrame();
    }

    private static void click(PiPWindowBody body, String label) {
        // Picks the first ExtendedButton whose message string equals the label and throws if there
        // is none. It clicks at the button's own two coordinate fields with mouse button 0.
        var button = (ExtendedButton) body.m_6702_().stream().filter(w -> (w instanceof ExtendedButton b) && b.m_6035_().getString().equals(label)).findFirst().orElseThrow();
        button.mouseClicked(button.f_93620_, button.f_93621_, 0);
    }

}
