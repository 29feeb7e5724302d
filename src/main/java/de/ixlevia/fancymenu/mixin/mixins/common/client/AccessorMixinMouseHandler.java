/*
 * Accessor the mod's mixin adds to the game's mouse handler: calls its move, press and scroll
 * callbacks as the window system would, in window coordinates.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

public interface AccessorMixinMouseHandler {

    void invoke_onMove_FancyMenu(long window, double x, double y);

    /** The action is GLFW_PRESS or GLFW_RELEASE. */
    void invoke_onPress_FancyMenu(long window, int button, int action, int mods);

    void invoke_onScroll_FancyMenu(long window, double xOffset, double yOffset);

}
