/*
 * Drives the variable manager through mouse clicks on an 854x480 window. The menu bar entry opens
 * ManageVariablesWindowBody, a row click selects a variable, and a convert button opens
 * ConvertToListWindowBody or ConvertToTextWindowBody. Done writes the converted value back to
 * VariableHandler, while Cancel leaves the variable as it was. The last part opens conversion
 * windows directly through openInWindow: Enter delivers a parsed result, closing the window from
 * the top right delivers null, and a later external close delivers nothing more. topBody takes the
 * newest window, so each step depends on the order the handler keeps.
 */
package de.ixlevia.fancymenu.customization.variables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindow;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ManageVariablesWindowBodyTest {

    // GUI 427x240, filled by each window. Manage window: rows at y 36 (fruits), 53 (colors),
    // convert buttons at y 200. Conversion windows: options at y 72, Cancel / Done at y 200.
    @Test
    void theMenuBarEntryOpensTheWindowAndConversionsReplaceTheVariable() {
        Minecraft minecraft = new Minecraft(new File("."), 854, 480);
        minecraft.setScreen(new TitleScreen());
        closeAllWindows();
        // fruits is text with an empty item between banana and cherry; colors is a two-entry list.
        VariableHandler.replaceVariables(List.of(new UserVariableSnapshot("fruits", "apple, banana,, cherry", false),
                UserVariableSnapshot.ofList("colors", List.of("red", "green"), false)));
        click(minecraft, 5, 5);
        assertInstanceOf(ManageVariablesWindowBody.class, topBody());

        // y 44 lies in the fruits row, which starts at y 36; the button at y 210 then opens the
        // to-list window.
        click(minecraft, 50, 44);
        click(minecraft, 100, 210);
        ConvertToListWindowBody toList = (ConvertToListWindowBody) topBody();
        // Three items before the option click and four after show that the option at y 80 decides
        // whether the empty item is kept. The second click turns it back, so Done stores three
        // entries.
        assertEquals(3, toList.previewScrollArea.getEntries().size() - 1);
        click(minecraft, 300, 80);
        assertEquals(4, toList.previewScrollArea.getEntries().size() - 1);
        click(minecraft, 300, 80);
        click(minecraft, 250, 210);
        List<String> fruits = List.of("apple", "banana", "cherry");
        assertEquals(fruits, VariableHandler.getVariable("fruits").entries());

        // y 61 lies in the colors row, which starts at 53; the to-text window's default result
        // joins entries with a comma and a space.
        click(minecraft, 50, 61);
        click(minecraft, 200, 210);
        assertEquals("red, green", ((ConvertToTextWindowBody) topBody()).buildResult());
        // The option at y 80 switches the output to JSON array text, which Done stores as the
        // variable's value.
        click(minecraft, 100, 80);
        click(minecraft, 250, 210);
        assertEquals("[\"red\",\"green\"]", VariableHandler.getVariable("colors").value());

        // Opens a conversion for fruits again and cancels it: the entries stay, and the manage
        // window is back on top.
        click(minecraft, 50, 44);
        click(minecraft, 200, 210);
        click(minecraft, 150, 210); // Cancel
        assertEquals(fruits, VariableHandler.getVariable("fruits").entries());
        assertInstanceOf(ManageVariablesWindowBody.class, topBody());

        List<Object> results = new ArrayList<>();
        // The results list records each callback value in the order it arrives.
        ConvertVariableWindowBody.openInWindow(new ConvertToListWindowBody("[\"a\",\"b\"]", results::add));
        // Enter, sent through m_90893_ on f_91068_, confirms the to-list window, which parses the
        // JSON text into [a, b].
        minecraft.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_PRESS, 0);
        var closed = new ConvertToTextWindowBody(List.of("x"), results::add);
        ConvertVariableWindowBody.openInWindow(closed);
        // A click near the top right of the 427-wide GUI closes this window, and its callback
        // receives null.
        click(minecraft, 420, 5);
        List<Object> expected = Arrays.asList(List.of("a", "b"), null);
        assertEquals(expected, results);
        // The callback has already fired, so this external close adds nothing.
        closed.onWindowClosedExternally();
        assertEquals(expected, results);
        closeAllWindows();
    }

    private static void closeAllWindows() {
        PiPWindowHandler.INSTANCE.getOpenWindows().forEach(PiPWindowHandler.INSTANCE::closeWindow);
    }

    /**
     * Takes the last window in the handler's list as the top one; an empty list throws.
     */
    private static PiPWindowBody topBody() {
        List<PiPWindow> windows = PiPWindowHandler.INSTANCE.getOpenWindows();
        return windows.get(windows.size() - 1).getBody();
    }

    /** A click in GUI units (half the window's), then a frame. */
    private static void click(Minecraft minecraft, double guiX, double guiY) {
        // Window pixels are twice the GUI units. One frame runs after the release, so the next
        // step sees the state that follows the click.
        AccessorMixinMouseHandler mouse = (AccessorMixinMouseHandler) minecraft.f_91067_;
        mouse.invoke_onMove_FancyMenu(0L, guiX * 2, guiY * 2);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_PRESS, 0);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_RELEASE, 0);
        minecraft.runFrame();
    }

}
