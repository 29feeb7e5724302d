package de.ixlevia.fancymenu.util.rendering.scissor;

import org.jetbrains.annotations.Nullable;

/**
 * Added to every ScreenRectangle by the mod's mixin, so that a rectangle can carry a scissor shape.
 */
public interface ScissorShapeHolder {

    @Nullable
    ScissorShape getScissorShape_FancyMenu();

    void setScissorShape_FancyMenu(@Nullable ScissorShape shape);

}
