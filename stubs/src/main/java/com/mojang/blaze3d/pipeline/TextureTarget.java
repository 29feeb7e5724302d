/*
 * Stand-in for the game's off-screen render target.
 */
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {

    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(width, height);
    }

}
