/*
 * Checks that, on a title screen under a window that fills the GUI, mouse clicks and key input go
 * to the window's button and edit box and not to the screen's Options button below. Once the
 * window closes, the same click must open the options screen. One shared log collects events in
 * arrival order: the button callback adds "pressed", and editBox passes its strings to log::add,
 * which the assertions show as the text after each change. The click helper turns GUI positions
 * into window pixels, then sends a move, a press and a release to the mouse handler.
 */
package de.ixlevia.fancymenu.util.rendering.ui.pipwindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinKeyboardHandler;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.Dialogs;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.ExtendedButton;
import de.ixlevia.fancymenu.util.rendering.ui.widget.editbox.ExtendedEditBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PiPWindowHandlerTest {

    @Test
    void inputOnAWindowReachesItsWidgetsAndNotTheScreenBelow() {
        // 854x480 window pixels; the click helper's doubling assumes a 427x240 GUI, which the
        // window below is sized to fill.
        Minecraft minecraft = new Minecraft(new File("."), 854, 480);
        minecraft.setScreen(new TitleScreen());
        List<String> log = new ArrayList<>();
        ExtendedEditBox editBox = new ExtendedEditBox(minecraft.f_91062_, 10, 10, 100, 20, Component.m_237119_());
        editBox.m_94151_(log::add);
        PiPWindowBody body = new PiPWindowBody(Component.m_237113_("Test")) {
            @Override
            protected void m_7856_() {
                // In GUI units this covers the title screen's "Options..." button at 113,192.
                this.m_142416_(new ExtendedButton(100, 170, 150, 30, Component.m_237113_("Press"), button -> log.add("pressed")));
                this.m_142416_(editBox);
            }
        };
        // The window fills the 427x240 GUI; its body starts below the title bar.
        Dialogs.openGeneric(body, body.m_96636_(), null, 427, 240);
        minecraft.runFrame();
        // Lands in the button's area, which lies over the Options button, and logs "pressed"; the
        // title screen must still be current afterwards.
        click(minecraft, 150, 200);
        // Clicks on the edit box before any typing; after this the box reports "a", then "ab",
        // then "a".
        click(minecraft, 20, 30);
        IMixinKeyboardHandler keyboard = (IMixinKeyboardHandler) minecraft.f_91068_;
        // Typing a then b makes the box report "a" then "ab", and the backspace press after them
        // brings it back to "a".
        keyboard.invoke_charTyped_FancyMenu(0L, 'a', 0);
        keyboard.invoke_charTyped_FancyMenu(0L, 'b', 0);
        minecraft.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_BACKSPACE, 0, GLFW.GLFW_PRESS, 0);
        assertEquals(List.of("pressed", "a", "ab", "a"), log);
        // Still the title screen, so the click on the button never reached the Options button
        // beneath it.
        assertInstanceOf(TitleScreen.class, minecraft.screen);

        // Without the window the same click reaches the screen.
        body.closeWindow();
        click(minecraft, 150, 200);
        // The options screen replaces the title screen only now, which shows that the window took
        // the earlier click.
        assertInstanceOf(OptionsScreen.class, minecraft.screen);
    }

    /** The window is twice the GUI size. */
    private static void click(Minecraft minecraft, double guiX, double guiY) {
        AccessorMixinMouseHandler mouse = (AccessorMixinMouseHandler) minecraft.f_91067_;
        // Each GUI coordinate is doubled into window pixels, for example 150,200 becomes 300,400.
        mouse.invoke_onMove_FancyMenu(0L, guiX * 2, guiY * 2);
        // Button 0 is the left mouse button in GLFW, and a press followed by a release makes one
        // click.
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_PRESS, 0);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_RELEASE, 0);
    }

}
