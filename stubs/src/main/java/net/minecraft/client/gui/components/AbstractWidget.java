/*
 * Stand-in for the game's base widget: position, size, label, active, visible and focused flags,
 * and a left click inside its bounds. It draws nothing. It implements the accessors the mod's
 * mixins add to it, but not UniqueWidget: no widget of the stand-in carries an identifier.
 */
package net.minecraft.client.gui.components;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinAbstractWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, IMixinAbstractWidget {

    public int f_93620_;
    public int f_93621_;
    protected int width;
    protected int height;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private final Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_5711_() {
        return this.width;
    }

    public int m_93694_() {
        return this.height;
    }

    public void m_93674_(int width) {
        this.width = width;
    }

    @Override
    public void setHeightFancyMenu(int height) {
        this.height = height;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public Component m_6035_() {
        return this.message;
    }

    /** Whether the point lies on this widget while it is active and visible. */
    public boolean m_5953_(double mouseX, double mouseY) {
        return this.f_93623_ && this.f_93624_ && (mouseX >= this.f_93620_) && (mouseY >= this.f_93621_)
                && (mouseX < this.f_93620_ + this.width) && (mouseY < this.f_93621_ + this.height);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if ((button != 0) || !this.m_5953_(mouseX, mouseY)) return false;
        this.onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }

}
