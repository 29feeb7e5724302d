/*
 * Stand-in for the game's texture with pixels kept in memory. There is no GPU copy, so binding and
 * uploading show nothing; the id is a running number, as GL hands out texture names.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {

    private static int nextId = 1;

    private final int id = nextId++;
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean clear) {
        this.pixels = new NativeImage(width, height, clear);
    }

    public int getId() {
        return this.id;
    }

    public NativeImage getPixels() {
        return this.pixels;
    }

    public void bind() {
    }

    public void upload() {
    }

    /** Frees the pixel memory. */
    public void close() {
        this.pixels.close();
    }

}
