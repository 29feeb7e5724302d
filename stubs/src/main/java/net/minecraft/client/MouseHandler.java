/*
 * Stand-in for the game's mouse handler: keeps the pointer position (window coordinates, turned
 * into GUI ones). Moves (drags while a button is held), presses, releases and scrolls go to the
 * mod's hooks first, and to the current screen when the mod did not take them.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.mixin.mixins.common.client.ClientHooks;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * These handlers ignore the window handle, whereas the game only acts on events from its own
 * window.
 */
public class MouseHandler implements AccessorMixinMouseHandler {

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    /** The held button, -1 for none. */
    private int activeButton = -1;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    double guiX() {
        Window window = this.minecraft.m_91268_();
        return this.xpos * window.m_85445_() / window.getWidth();
    }

    double guiY() {
        Window window = this.minecraft.m_91268_();
        return this.ypos * window.m_85446_() / window.getHeight();
    }

    @Override
    public void invoke_onMove_FancyMenu(long window, double x, double y) {
        double oldX = this.guiX();
        double oldY = this.guiY();
        this.xpos = x;
        this.ypos = y;
        double guiX = this.guiX();
        double guiY = this.guiY();
        Screen screen = this.minecraft.screen;
        // The game calls the screen's mouseMoved on every move and mouseDragged on top of it while
        // a button is held; here a held button means a drag only.
        if (this.activeButton >= 0) {
            if (!ClientHooks.onMouseDragged(guiX, guiY, this.activeButton, guiX - oldX, guiY - oldY) && (screen != null)) {
                screen.mouseDragged(guiX, guiY, this.activeButton, guiX - oldX, guiY - oldY);
            }
        } else if (!ClientHooks.onMouseMoved(guiX, guiY) && (screen != null)) {
            screen.mouseMoved(guiX, guiY);
        }
    }

    @Override
    public void invoke_onPress_FancyMenu(long window, int button, int action, int mods) {
        double guiX = this.guiX();
        double guiY = this.guiY();
        Screen screen = this.minecraft.screen;
        if (action == GLFW.GLFW_PRESS) {
            this.activeButton = button;
            if (!ClientHooks.onMouseClicked(guiX, guiY, button) && (screen != null)) screen.mouseClicked(guiX, guiY, button);
        } else if (action == GLFW.GLFW_RELEASE) {
            this.activeButton = -1;
            if (!ClientHooks.onMouseReleased(guiX, guiY, button) && (screen != null)) screen.mouseReleased(guiX, guiY, button);
        }
    }

    @Override
    public void invoke_onScroll_FancyMenu(long window, double xOffset, double yOffset) {
        double guiX = this.guiX();
        double guiY = this.guiY();
        Screen screen = this.minecraft.screen;
        if (!ClientHooks.onMouseScrolled(guiX, guiY, yOffset) && (screen != null)) screen.mouseScrolled(guiX, guiY, yOffset);
    }

}
