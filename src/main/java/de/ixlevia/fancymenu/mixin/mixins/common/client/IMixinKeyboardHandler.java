/*
 * Accessor the mod's mixin adds to the game's keyboard handler: calls its char-typed callback.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

public interface IMixinKeyboardHandler {

    void invoke_charTyped_FancyMenu(long window, int codePoint, int modifiers);

}
