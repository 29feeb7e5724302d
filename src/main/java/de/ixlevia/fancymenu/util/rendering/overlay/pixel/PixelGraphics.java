package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * The per-draw-call handle for drawing pixel output.
 *
 * <p>Filled rects, lines and single pixels are emitted as GUI quads into the
 * wrapped {@link GuiGraphics}' buffer; sprites and canvases are drawn from
 * their textures. Every emitted quad is counted, see {@link #quadCount()}.
 * All drawing methods are only valid between {@link #begin} and {@link #end()}.
 */
public final class PixelGraphics {

    /**
     * Null outside begin/end, where current() throws with a usage message.
     */
    @Nullable
    private GuiGraphics graphics;
    private int width;
    private int height;
    /**
     * Not cleared by begin(), so the count keeps growing across draw calls until resetQuadCount().
     */
    private int quadCount;

    @ApiStatus.Internal
    public @NotNull PixelGraphics begin(@NotNull GuiGraphics graphics, int width, int height) {
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        return this;
    }

    @ApiStatus.Internal
    public void end() {
        // Flush what was drawn before releasing the graphics.
        if (this.graphics != null) this.graphics.flush();
        this.graphics = null;
    }

    /**
     * The wrapped {@link GuiGraphics} for the duration of the current draw call.
     * Only valid inside a draw method, like everything else on this object.
     *
     * <p>The pixel quad pass is flushed first, so anything drawn here lands on
     * top of the pixels drawn so far.
     */
    @NotNull
    public GuiGraphics graphics() {
        GuiGraphics graphics = current();
        // Flushing first keeps the draw order, so direct draws land above the quads batched so
        // far.
        graphics.flush();
        return graphics;
    }

    @NotNull
    private GuiGraphics current() {
        return Objects.requireNonNull(this.graphics, "PixelGraphics can only be used inside of a draw method");
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    /**
     * Quads emitted since the last {@link #resetQuadCount()}.
     */
    public int quadCount() {
        return this.quadCount;
    }

    @ApiStatus.Internal
    public void resetQuadCount() {
        this.quadCount = 0;
    }

    public void pixel(int x, int y, int color) {
        rect(x, y, 1, 1, color);
    }

    /** Fills the {@code [x, x+width) x [y, y+height)} rect. */
    public void rect(int x, int y, int width, int height, int color) {
        // Zero alpha (the top byte of the ARGB color) or an empty size emits no quad and adds
        // nothing to the count.
        if ((color >>> 24) == 0 || width <= 0 || height <= 0) return;
        GuiGraphics graphics = current();
        Matrix4f pose = graphics.pose().last().pose();
        float minX = x;
        float minY = y;
        float maxX = x + width;
        float maxY = y + height;
        VertexConsumer consumer = graphics.bufferSource().getBuffer(RenderType.gui());
        // The four corners form one quad at z = 0 in the current pose.
        consumer.addVertex(pose, maxX, maxY, 0.0F).setColor(color);
        consumer.addVertex(pose, maxX, minY, 0.0F).setColor(color);
        consumer.addVertex(pose, minX, minY, 0.0F).setColor(color);
        consumer.addVertex(pose, minX, maxY, 0.0F).setColor(color);
        this.quadCount++;
    }

    /**
     * Draws a straight line between the two pixel coordinates using Bresenham's
     * algorithm. Consecutive pixels along the major axis are merged into a
     * single rect.
     */
    public void line(int x0, int y0, int x1, int y1, int color) {
        if ((color >>> 24) == 0) return;
        int dx = Math.abs(x1 - x0);
        // dy is kept negative, the signed form this error term needs. The start value is error =
        // dx + dy.
        int dy = -Math.abs(y1 - y0);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        int error = dx + dy;
        // True when the line is at least as wide as it is tall; runs then follow the x axis.
        boolean horizontal = dx >= -dy;
        int startX = x0;
        int startY = y0;
        // A zero-length line skips the loop and still draws its single pixel through the final
        // run.
        while (x0 != x1 || y0 != y1) {
            int doubled = 2 * error;
            int nextX = x0;
            int nextY = y0;
            if (doubled >= dy) {
                error += dy;
                nextX += stepX;
            }
            if (doubled <= dx) {
                error += dx;
                nextY += stepY;
            }
            // A run closes when the minor axis steps. For example, (0,0) to (4,1) emits a 2-wide
            // rect and then a 3-wide rect, which is 2 quads instead of 5.
            if (horizontal ? nextY != y0 : nextX != x0) {
                lineRun(startX, startY, x0, y0, color);
                startX = nextX;
                startY = nextY;
            }
            x0 = nextX;
            y0 = nextY;
        }
        // The last run ends at the endpoint, which is inclusive.
        lineRun(startX, startY, x0, y0, color);
    }

    /** Fills the bounding rect of a straight run of pixels. */
    private void lineRun(int x0, int y0, int x1, int y1, int color) {
        int minX = Math.min(x0, x1);
        int minY = Math.min(y0, y1);
        // Both endpoints are inclusive, hence the +1. A single pixel becomes a 1x1 rect.
        rect(minX, minY, Math.abs(x1 - x0) + 1, Math.abs(y1 - y0) + 1, color);
    }

    /**
     * Draws the palette's sprite with its top-left pixel at {@code (x, y)}, at
     * scale 1. Sprites the atlas can't resolve are skipped.
     */
    public void sprite(@NotNull PixelSprite sprite, @NotNull PixelPalette palette, int x, int y) {
        sprite(sprite, palette, x, y, false, false, 1, -1);
    }

    /** {@link #sprite(PixelSprite, PixelPalette, int, int, boolean, boolean, int, int)} untinted. */
    public void sprite(@NotNull PixelSprite sprite, @NotNull PixelPalette palette, int x, int y, boolean horizontalFlip, boolean verticalFlip, int scale) {
        sprite(sprite, palette, x, y, horizontalFlip, verticalFlip, scale, -1);
    }

    /**
     * Draws the palette's sprite with its top-left pixel at {@code (x, y)},
     * tinted with {@code tint}.
     *
     * @param scale The sprite draws as a {@code w * scale} by {@code h * scale}
     *              block. Values below 1 draw nothing.
     * @param tint  Packed ARGB tint passed to the texture draw. A fully
     *              transparent tint draws nothing.
     */
    public void sprite(@NotNull PixelSprite sprite, @NotNull PixelPalette palette, int x, int y, boolean horizontalFlip, boolean verticalFlip, int scale, int tint) {
        // The default tint of -1 has every bit set, so its alpha is nonzero and it draws.
        if ((tint >>> 24) == 0 || scale < 1) return;
        PixelAtlas.Entry entry = PixelAtlas.get().resolve(sprite, palette);
        // A skipped sprite adds nothing to the quad count.
        if (entry == null || entry.page == null) return;
        int width = sprite.width();
        int height = sprite.height();
        // Samples width by height texels at (u, v) and stretches them to the scaled size.
        entry.page.texture.draw(current(), x, y, width * scale, height * scale, entry.u, entry.v, width, height, horizontalFlip, verticalFlip, tint);
        // Counts as one quad whatever the scale.
        this.quadCount++;
    }

    /**
     * Draws the canvas with its top-left pixel at {@code (x, y)}, at scale 1.
     *
     * <p>If the canvas is dirty, the pending pixel quads are flushed before the
     * canvas itself is flushed. Nothing is drawn if the canvas yields no
     * texture.
     */
    public void canvas(@NotNull PixelCanvas canvas, int x, int y) {
        // Only a dirty canvas forces the pending quads out. A clean one leaves them batched.
        if (canvas.isDirty()) current().flush();
        PixelTexture texture = canvas.flush();
        if (texture == null) return;
        // The full canvas is drawn 1:1 and untinted.
        texture.draw(current(), x, y, canvas.width(), canvas.height(), 0, 0, canvas.width(), canvas.height(), false, false, -1);
        this.quadCount++;
    }
}
