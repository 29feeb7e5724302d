package de.ixlevia.fancymenu.util.rendering;

/**
 * Counts the frames the client has started rendering.
 */
public final class RenderFrameCounter {

    private static volatile long frame = 0L;

    private RenderFrameCounter() {
    }

    public static long getFrame() {
        return frame;
    }

    /** Called by the client at the start of every frame. */
    public static void onFrameStart() {
        frame++;
    }

}
