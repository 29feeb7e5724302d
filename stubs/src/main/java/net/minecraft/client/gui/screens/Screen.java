/*
 * Stand-in for the game's screen: a title, a GUI size, and the widgets that init adds, which are
 * rendered in order and take the mouse input. A clicked widget gets the focus, and with it the
 * keys, typed characters, drags and the release.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class Screen {

    private final Component title;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft minecraft;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component m_96636_() {
        return this.title;
    }

    public List<? extends GuiEventListener> m_6702_() {
        return this.children;
    }

    /** Sets the GUI size and rebuilds the widgets through m_7856_. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.children.clear();
        this.renderables.clear();
        this.focused = null;
        this.m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        this.children.add(widget);
        this.renderables.add(widget);
        return widget;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(this.renderables)) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if ((this.focused != null) && (this.focused != listener)) this.focused.setFocused(false);
        this.focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    /** The clicked child gets the focus; a click on no child clears it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(this.children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                this.setFocused(child);
                return true;
            }
        }
        // The game leaves the focus alone when a click hits no child; here it is cleared.
        this.setFocused(null);
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The game sends the release to the child under the pointer, not the focused one.
        return (this.focused != null) && this.focused.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return (this.focused != null) && this.focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The game scrolls only the child under the pointer; here children are tried in order.
        for (GuiEventListener child : List.copyOf(this.children)) {
            if (child.mouseScrolled(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
        for (GuiEventListener child : List.copyOf(this.children)) child.mouseMoved(mouseX, mouseY);
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Unlike the game's screen, Escape does not close this one and Tab moves no focus.
        return (this.focused != null) && this.focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) {
        return (this.focused != null) && this.focused.charTyped(c, modifiers);
    }

}
