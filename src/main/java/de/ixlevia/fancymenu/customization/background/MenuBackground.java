/*
 * A background the customization layer draws under a customized screen while it is shown.
 */
package de.ixlevia.fancymenu.customization.background;

import de.ixlevia.fancymenu.util.properties.Property;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

public abstract class MenuBackground {

    public final Property<Boolean> showBackground = Property.booleanProperty("show_background", true);

    /** Draws the background over the whole screen of the given GUI size. */
    public abstract void render(@NotNull GuiGraphics graphics, int width, int height);

}
