/*
 * Accessor the mod's mixin adds to the game's NativeImage.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

public interface IMixinNativeImage {

    /** The native address of the pixels: width * height ABGR ints, rows tightly packed. */
    long get_pixels_FancyMenu();

}
