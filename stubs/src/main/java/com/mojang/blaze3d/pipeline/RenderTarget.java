/*
 * Stand-in for the game's render target: a framebuffer's size and id. There is no GPU, so the id
 * is a running number, as GL hands out framebuffer names; a destroyed target's id is -1.
 */
package com.mojang.blaze3d.pipeline;

public class RenderTarget {

    private static int nextFramebufferId = 1;

    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = nextFramebufferId++;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void m_83941_(int width, int height, boolean clearError) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void m_83930_() {
        this.f_83920_ = -1;
    }

}
