/*
 * Stand-in for the game window. No window is created: the window size is the framebuffer size,
 * and the GUI size is the framebuffer size divided by the GUI scale, rounded up.
 */
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

public class Window {

    private int width;
    private int height;
    private double guiScale = 1.0D;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The window handle; there is no native window. */
    public long m_85439_() {
        return 0L;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int m_85441_() {
        return this.getWidth();
    }

    public int m_85442_() {
        return this.getHeight();
    }

    public int m_85443_() {
        return this.width;
    }

    public int m_85444_() {
        return this.height;
    }

    public int m_85445_() {
        return this.guiScaledWidth;
    }

    public int m_85446_() {
        return this.guiScaledHeight;
    }

    public double m_85449_() {
        return this.guiScale;
    }

    /** Resizes the window; the client then re-inits the current screen at the new GUI size. */
    public void m_166447_(int width, int height) {
        this.width = width;
        this.height = height;
        Minecraft.getInstance().m_5741_();
    }

    /** A requested scale of 0 picks the largest scale that keeps the GUI at least 320x240. */
    public int calculateScale(int requested) {
        if (requested > 0) return requested;
        int scale = 1;
        while ((this.width / (scale + 1) >= 320) && (this.height / (scale + 1) >= 240)) scale++;
        return scale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
        this.guiScaledWidth = (int) Math.ceil(this.width / scale);
        this.guiScaledHeight = (int) Math.ceil(this.height / scale);
    }

}
