/*
 * Accessor the mod's mixin adds to the game's widgets: sets the height.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

public interface IMixinAbstractWidget {

    void setHeightFancyMenu(int height);

}
