/*
 * A menu background of one solid colour.
 */
package de.ixlevia.fancymenu.customization.background.backgrounds.color;

import de.ixlevia.fancymenu.customization.background.MenuBackground;
import de.ixlevia.fancymenu.util.properties.Property;
import de.ixlevia.fancymenu.util.rendering.DrawableColor;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

public class ColorMenuBackground extends MenuBackground {

    /**
     * Saved as the hex text from toHexString and read back with DrawableColor::of. The default
     * 0xFF000000 is opaque black in ARGB.
     */
    public final Property<DrawableColor> color = new Property<>("color", DrawableColor.of(0xFF000000), DrawableColor::of, DrawableColor::toHexString);

    @Override
    public void render(@NotNull GuiGraphics graphics, int width, int height) {
        // Fills from (0, 0) to (width, height), the whole screen. This method does not check
        // showBackground itself.
        graphics.fill(0, 0, width, height, this.color.get().getColorInt());
    }

}
