/*
 * Stand-in for the game's GL state tracker: the blend factors, and the bound read / draw
 * framebuffers and the viewport, kept so they can be read back. There is no GPU, so a blit
 * copies nothing.
 */
package com.mojang.blaze3d.platform;

public class GlStateManager {

    private static int readFramebuffer;
    private static int drawFramebuffer;

    public enum SourceFactor {
        ONE, SRC_ALPHA
    }

    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA
    }

    /** Binds a framebuffer to the read (36008) or draw (36009) target. */
    public static void m_84486_(int target, int framebuffer) {
        switch (target) {
            case 36008 -> readFramebuffer = framebuffer;
            case 36009 -> drawFramebuffer = framebuffer;
            default -> throw new IllegalArgumentException("Unknown framebuffer target " + target);
        }
    }

    /** The bound read (36010) or draw (36006) framebuffer. */
    public static int m_84092_(int pname) {
        return switch (pname) {
            case 36010 -> readFramebuffer;
            case 36006 -> drawFramebuffer;
            default -> throw new IllegalArgumentException("Unknown GL state " + pname);
        };
    }

    public static void m_84188_(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
    }

    public static void m_84430_(int x, int y, int width, int height) {
        Viewport.x = x;
        Viewport.y = y;
        Viewport.width = width;
        Viewport.height = height;
    }

    public static class Viewport {

        private static int x;
        private static int y;
        private static int width;
        private static int height;

        public static int m_157126_() {
            return x;
        }

        public static int m_157127_() {
            return y;
        }

        public static int m_157128_() {
            return width;
        }

        public static int m_157129_() {
            return height;
        }

    }

}
