/*
 * A screen that focuses one widget when it renders for the first time after an init.
 */
package de.ixlevia.fancymenu.util.rendering.ui.screen;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;

public interface InitialWidgetFocusScreen {

    /** The widget each screen focuses on its next render. */
    Map<Screen, GuiEventListener> PENDING_FOCUS_WIDGETS = new WeakHashMap<>();

    /** Called in init; performInitialWidgetFocusActionInRender applies it. */
    default void setupInitialFocusWidget(@NotNull Screen screen, @NotNull GuiEventListener widget) {
        PENDING_FOCUS_WIDGETS.put(screen, widget);
    }

    default void performInitialWidgetFocusActionInRender() {
        if (!(this instanceof Screen screen)) return;
        GuiEventListener widget = PENDING_FOCUS_WIDGETS.remove(screen);
        if (widget != null) screen.setFocused(widget);
    }

}
