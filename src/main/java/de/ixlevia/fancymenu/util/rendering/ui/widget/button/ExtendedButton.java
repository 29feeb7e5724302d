/*
 * The mod's button: a host button with an active-state supplier, a tooltip shown while hovered,
 * and setX / setY.
 */
package de.ixlevia.fancymenu.util.rendering.ui.widget.button;

import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;

import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtendedButton extends Button {

    @Nullable
    private Function<ExtendedButton, Boolean> isActiveSupplier;
    @Nullable
    private UITooltip tooltip;

    public ExtendedButton(int x, int y, int width, int height, @NotNull Component label, @NotNull OnPress onPress) {
        super(x, y, width, height, label, onPress);
    }

    public void setX(int x) {
        this.f_93620_ = x;
    }

    public void setY(int y) {
        this.f_93621_ = y;
    }

    /** Keeps the button out of keyboard navigation, which this client does not have. */
    public void setNavigatable(boolean navigatable) {
    }

    /** The supplier decides the active state on every frame. */
    public void setIsActiveSupplier(@Nullable Function<ExtendedButton, Boolean> isActiveSupplier) {
        this.isActiveSupplier = isActiveSupplier;
    }

    public void setUITooltip(@Nullable UITooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (this.isActiveSupplier != null) this.f_93623_ = this.isActiveSupplier.apply(this);
        if ((this.tooltip != null) && this.m_5953_(mouseX, mouseY)) this.tooltip.render(graphics, mouseX, mouseY);
    }

}
