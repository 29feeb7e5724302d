/*
 * Checks that a registered overlay visibility controller can hide the customization overlay so
 * that a click on its menu bar entry opens no window. Once the controller is unregistered by the
 * id that registration returned, the same click opens exactly one window. Open windows are closed
 * before and after, so each count is taken against an empty handler.
 */
package de.ixlevia.fancymenu.customization.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CustomizationOverlayTest {

    @Test
    void aHidingControllerKeepsTheMenuBarEntryFromTakingClicks() {
        Minecraft minecraft = new Minecraft(new File("."), 854, 480);
        minecraft.setScreen(new TitleScreen());
        // Closes any windows left from earlier tests so the counts asserted below aren't thrown
        // off.
        PiPWindowHandler.INSTANCE.getOpenWindows().forEach(PiPWindowHandler.INSTANCE::closeWindow);
        // The predicate returns false only for a TitleScreen, which is the current screen, so the
        // overlay counts as hidden until this id is unregistered.
        String id = CustomizationOverlay.registerOverlayVisibilityController(screen -> !(screen instanceof TitleScreen));
        clickEntry(minecraft);
        assertEquals(0, PiPWindowHandler.INSTANCE.getOpenWindows().size());
        CustomizationOverlay.unregisterOverlayVisibilityController(id);
        // With the controller gone, the same click reaches the entry again.
        clickEntry(minecraft);
        assertEquals(1, PiPWindowHandler.INSTANCE.getOpenWindows().size());
        PiPWindowHandler.INSTANCE.getOpenWindows().forEach(PiPWindowHandler.INSTANCE::closeWindow);
    }

    /** At GUI 5,5. */
    private static void clickEntry(Minecraft minecraft) {
        // Window coordinates (10, 10) are the GUI point (5, 5) given in the method's comment. A
        // move followed by a press and a release of button 0, all on window handle 0, makes one
        // whole click, and no frame is run afterwards.
        AccessorMixinMouseHandler mouse = (AccessorMixinMouseHandler) minecraft.f_91067_;
        mouse.invoke_onMove_FancyMenu(0L, 10, 10);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_PRESS, 0);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_RELEASE, 0);
    }

}
