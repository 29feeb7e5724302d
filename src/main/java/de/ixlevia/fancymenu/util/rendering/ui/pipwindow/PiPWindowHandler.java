/*
 * The open windows, bottom to top; the top one is focused. Renders them after the screen, takes
 * the mouse input that falls on a window (a press brings it to the top; the release and drags go
 * to the same window) and every key while a window is focused, passing it to the body in body
 * coordinates.
 */
package de.ixlevia.fancymenu.util.rendering.ui.pipwindow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PiPWindowHandler {

    public static final PiPWindowHandler INSTANCE = new PiPWindowHandler();

    private final List<PiPWindow> windows = new ArrayList<>();
    /** The window that took the last press, until the release. */
    @Nullable
    private PiPWindow pressedWindow;

    private PiPWindowHandler() {
    }

    /** Opens the window on top and sizes its body to it. */
    public void openWindow(@NotNull PiPWindow window) {
        window.getBody().init(Minecraft.m_91087_(), window.getWidth(), window.getHeight() - PiPWindow.TITLE_BAR_HEIGHT);
        this.windows.add(window);
    }

    public void closeWindow(@NotNull PiPWindow window) {
        this.windows.remove(window);
        // A closed window gets no more release or drag of the press that closed it.
        if (this.pressedWindow == window) this.pressedWindow = null;
    }

    /** A copy, bottom to top. */
    @NotNull
    public List<PiPWindow> getOpenWindows() {
        return List.copyOf(this.windows);
    }

    public boolean isAnyWindowOpen() {
        return !this.windows.isEmpty();
    }

    public boolean isWindowFocused(@NotNull PiPWindow window) {
        return window == this.getFocusedWindow();
    }

    @Nullable
    private PiPWindow getFocusedWindow() {
        return this.windows.isEmpty() ? null : this.windows.get(this.windows.size() - 1);
    }

    @Nullable
    private PiPWindow getWindowAt(double mouseX, double mouseY) {
        for (int i = this.windows.size() - 1; i >= 0; i--) {
            if (this.windows.get(i).isMouseOver(mouseX, mouseY)) return this.windows.get(i);
        }
        return null;
    }

    public void renderWindows(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (PiPWindow window : List.copyOf(this.windows)) window.render(graphics, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        PiPWindow window = this.getWindowAt(mouseX, mouseY);
        if (window == null) return false;
        this.windows.remove(window);
        this.windows.add(window);
        this.pressedWindow = window;
        window.mouseClicked(mouseX, mouseY, button);
        return true;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        PiPWindow window = this.pressedWindow;
        this.pressedWindow = null;
        if (window == null) return false;
        window.getBody().mouseReleased(mouseX - window.getX(), mouseY - window.getBodyY(), button);
        return true;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        PiPWindow window = this.pressedWindow;
        if (window == null) return false;
        window.getBody().mouseDragged(mouseX - window.getX(), mouseY - window.getBodyY(), button, dragX, dragY);
        return true;
    }

    public boolean mouseMoved(double mouseX, double mouseY) {
        PiPWindow window = this.getWindowAt(mouseX, mouseY);
        if (window == null) return false;
        window.getBody().mouseMoved(mouseX - window.getX(), mouseY - window.getBodyY());
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        PiPWindow window = this.getWindowAt(mouseX, mouseY);
        if (window == null) return false;
        window.getBody().mouseScrolled(mouseX - window.getX(), mouseY - window.getBodyY(), delta);
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        PiPWindow window = this.getFocusedWindow();
        if (window == null) return false;
        window.getBody().m_7933_(keyCode, scanCode, modifiers);
        return true;
    }

    public boolean charTyped(char c, int modifiers) {
        PiPWindow window = this.getFocusedWindow();
        if (window == null) return false;
        window.getBody().charTyped(c, modifiers);
        return true;
    }

}
