/*
 * Stand-in for the game's keyboard handler: key presses (and repeats) and typed characters go to
 * the mod's hooks first and to the current screen when the mod did not take them.
 */
package net.minecraft.client;

import de.ixlevia.fancymenu.mixin.mixins.common.client.ClientHooks;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinKeyboardHandler;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler implements IMixinKeyboardHandler {

    private final Minecraft minecraft;

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) return;
        Screen screen = this.minecraft.screen;
        if (!ClientHooks.onKeyPressed(key, scanCode, modifiers) && (screen != null)) screen.m_7933_(key, scanCode, modifiers);
    }

    /** A code point outside the basic plane arrives as its two chars. */
    @Override
    public void invoke_charTyped_FancyMenu(long window, int codePoint, int modifiers) {
        for (char c : Character.toChars(codePoint)) {
            Screen screen = this.minecraft.screen;
            if (!ClientHooks.onCharTyped(c, modifiers) && (screen != null)) screen.charTyped(c, modifiers);
        }
    }

}
