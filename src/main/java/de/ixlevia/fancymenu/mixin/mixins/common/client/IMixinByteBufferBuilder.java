/*
 * Accessors the mod's mixin adds to the game's ByteBufferBuilder.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

public interface IMixinByteBufferBuilder {

    /** The byte offset the next reservation starts at. */
    int get_writeOffset_FancyMenu();

    /** The native address of the memory. */
    long get_pointer_FancyMenu();

    void set_writeOffset_FancyMenu(int writeOffset);

}
