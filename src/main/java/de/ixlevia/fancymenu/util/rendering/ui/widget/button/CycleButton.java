/*
 * A button that steps through the values of a cycle on each click, shows the current one in its
 * label and tells the listener the new value.
 */
package de.ixlevia.fancymenu.util.rendering.ui.widget.button;

import de.ixlevia.fancymenu.util.cycle.LocalizedGenericValueCycle;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class CycleButton<T> extends ExtendedButton {

    @NotNull
    private final LocalizedGenericValueCycle<T> cycle;
    @NotNull
    private final BiConsumer<T, CycleButton<T>> clickListener;

    public CycleButton(int x, int y, int width, int height, @NotNull LocalizedGenericValueCycle<T> cycle, @NotNull BiConsumer<T, CycleButton<T>> clickListener) {
        super(x, y, width, height, Component.m_237119_(), button -> {});
        this.cycle = cycle;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        this.clickListener.accept(this.cycle.next(), this);
    }

    @Override
    public Component m_6035_() {
        return this.cycle.getCycleComponent();
    }

}
