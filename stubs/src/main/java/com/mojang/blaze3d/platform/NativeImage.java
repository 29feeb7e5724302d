/*
 * Stand-in for the game's image: width * height ABGR pixels in real off-heap memory, rows tightly
 * packed. There is no GPU, so an upload shows nothing.
 */
package com.mojang.blaze3d.platform;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinNativeImage;

import org.lwjgl.system.MemoryUtil;

public class NativeImage implements IMixinNativeImage, AutoCloseable {

    private long pixels;

    /** @param clear whether the pixels start zeroed (transparent) */
    public NativeImage(int width, int height, boolean clear) {
        long bytes = (long) width * height * 4L;
        this.pixels = clear ? MemoryUtil.nmemCalloc(1L, bytes) : MemoryUtil.nmemAlloc(bytes);
        if (this.pixels == 0L) throw new IllegalStateException("Can't allocate a " + width + "x" + height + " image");
    }

    public void upload(int level, int destX, int destY, int srcX, int srcY, int width, int height, boolean blur, boolean clamp) {
    }

    @Override
    public long get_pixels_FancyMenu() {
        return this.pixels;
    }

    @Override
    public void close() {
        if (this.pixels == 0L) return;
        MemoryUtil.nmemFree(this.pixels);
        this.pixels = 0L;
    }

}
