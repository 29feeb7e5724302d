/*
 * A texture of ARGB pixels that pixel output draws from. Writes change only the CPU copy until
 * the rows are uploaded. Textures may be closed from outside (idle release), so owners check
 * isClosed() and make a new one.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

public interface PixelTexture {

    int width();

    int height();

    /** Copies a width by height block of ARGB values from {@code source} to {@code (x, y)}. */
    void write(@NotNull int[] source, int sourceOffset, int sourceStride, int x, int y, int width, int height);

    /** Uploads the rows from {@code firstRow} up to the exclusive {@code endRow}. */
    void upload(int firstRow, int endRow);

    /** Draws the texel region at {@code (u, v)} as one quad, stretched to the size and tinted with the ARGB {@code color}. */
    void draw(@NotNull GuiGraphics graphics, int x, int y, int width, int height, int u, int v, int regionWidth, int regionHeight,
              boolean flipX, boolean flipY, int color);

    boolean isClosed();

    void close();

    @FunctionalInterface
    interface Factory {

        @NotNull
        PixelTexture create(@NotNull String debugName, int width, int height);

    }

}
