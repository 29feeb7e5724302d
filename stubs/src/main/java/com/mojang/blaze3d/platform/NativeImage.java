/*
 * Stand-in for the game's image: width * height ABGR pixels in real off-heap memory, rows tightly
 * packed. There is no GPU, so an upload shows nothing.
 */
package com.mojang.blaze3d.platform;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinNativeImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.lwjgl.system.MemoryUtil;

public class NativeImage implements IMixinNativeImage, AutoCloseable {

    private final int width;
    private final int height;
    private long pixels;

    /** @param clear whether the pixels start zeroed (transparent) */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        long bytes = (long) width * height * 4L;
        this.pixels = clear ? MemoryUtil.nmemCalloc(1L, bytes) : MemoryUtil.nmemAlloc(bytes);
        if (this.pixels == 0L) throw new IllegalStateException("Can't allocate a " + width + "x" + height + " image");
    }

    public int m_84982_() {
        return this.width;
    }

    public int m_85084_() {
        return this.height;
    }

    /** The ABGR pixel at x, y. */
    public int m_84985_(int x, int y) {
        return MemoryUtil.memGetInt(this.pixels + ((long) y * this.width + x) * 4L);
    }

    public void m_84988_(int x, int y, int abgr) {
        MemoryUtil.memPutInt(this.pixels + ((long) y * this.width + x) * 4L, abgr);
    }

    /** Writes the image to a PNG file. */
    public void m_85066_(Path file) throws IOException {
        BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int abgr = this.m_84985_(x, y);
                image.setRGB(x, y, (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF));
            }
        }
        ImageIO.write(image, "png", file.toFile());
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
