/*
 * A widget of a customized screen together with the identifier it is found by.
 */
package de.ixlevia.fancymenu.customization.widget;

import net.minecraft.client.gui.components.AbstractWidget;

import org.jetbrains.annotations.NotNull;

public class WidgetMeta {

    @NotNull
    private final String identifier;
    @NotNull
    private final AbstractWidget widget;

    public WidgetMeta(@NotNull String identifier, @NotNull AbstractWidget widget) {
        this.identifier = identifier;
        this.widget = widget;
    }

    @NotNull
    public String getIdentifier() {
        return this.identifier;
    }

    @NotNull
    public AbstractWidget getWidget() {
        return this.widget;
    }

}
