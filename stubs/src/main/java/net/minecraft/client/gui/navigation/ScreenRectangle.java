/*
 * Stand-in for the game's screen rectangle: a position and a size in GUI units. A plain class, so
 * that it can hold the scissor shape the mod attaches to it.
 */
package net.minecraft.client.gui.navigation;

import de.ixlevia.fancymenu.util.rendering.scissor.ScissorShape;
import de.ixlevia.fancymenu.util.rendering.scissor.ScissorShapeHolder;

import org.jetbrains.annotations.Nullable;

public class ScreenRectangle implements ScissorShapeHolder {

    public final int x;
    public final int y;
    public final int width;
    public final int height;
    @Nullable
    private ScissorShape scissorShape;

    public ScreenRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public @Nullable ScissorShape getScissorShape_FancyMenu() {
        return this.scissorShape;
    }

    @Override
    public void setScissorShape_FancyMenu(@Nullable ScissorShape shape) {
        this.scissorShape = shape;
    }

}
