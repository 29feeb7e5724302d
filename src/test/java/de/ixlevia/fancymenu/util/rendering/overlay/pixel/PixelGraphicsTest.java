/*
 * Checks the quads PixelGraphics emits between begin and end. The recording GuiGraphics hands out
 * a VertexConsumer that logs each vertex's position, so rect and line can be checked corner by
 * corner. A sprite is drawn from a baked PixelAtlas page whose stored pixels are read back with
 * PixelTexturesTest.storedPixel. A PixelCanvas uploads only the rows changed since its last draw.
 * quadCount sums the quads drawn, and transparent or empty shapes add nothing to it.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class PixelGraphicsTest {

    private final List<String> vertices = new ArrayList<>();
    private final PixelGraphics pixels = new PixelGraphics();

    /** Keeps each vertex's position as "x,y". */
    private final GuiGraphics recording = new GuiGraphics() {
        // getBuffer returns a new consumer for each render type; UV and colour are ignored, and
        // only positions go into vertices.
        private final MultiBufferSource source = new MultiBufferSource() {
            @Override
            public VertexConsumer getBuffer(RenderType type) {
                return new VertexConsumer() {
                    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                        // The cast truncates, so positions are logged as whole units.
                        vertices.add((int) x + "," + (int) y);
                        return this;
                    }
                    public VertexConsumer setUv(float u, float v) {
                        return this;
                    }
                    public VertexConsumer setColor(int argb) {
                        return this;
                    }
                };
            }
        };

        @Override
        public MultiBufferSource bufferSource() {
            return this.source;
        }
    };

    @Test
    void rectLineAndPixelEmitTheDocumentedQuads() {
        this.pixels.begin(this.recording, 320, 180);
        this.pixels.rect(1, 2, 3, 4, 0xFF000000);
        // rect takes x, y, width and height, so 1 + 3 = 4 and 2 + 4 = 6. Corners come in the order
        // bottom right, top right, top left, bottom left.
        assertEquals(List.of("4,6", "4,2", "1,2", "1,6"), this.vertices);
        this.vertices.clear();
        // Runs of 2 and 3 pixels.
        this.pixels.line(0, 0, 4, 1, 0x80FFFFFF);
        // Endpoints are inclusive, so x 0 to 4 covers five pixels: x 0-1 on row 0 and x 2-4 on row
        // 1, one quad each.
        assertEquals(List.of("2,1", "2,0", "0,0", "0,1", "5,2", "5,1", "2,1", "2,2"), this.vertices);
        this.vertices.clear();
        // A steep line runs along y: rows 0-1 at x 0, rows 2-4 at x 1.
        this.pixels.line(0, 0, 1, 4, -1);
        assertEquals(List.of("1,2", "1,0", "0,0", "0,2", "2,5", "2,2", "1,2", "1,5"), this.vertices);
        // A line whose ends coincide is one pixel, so the count is now 1 + 2 + 2 + 1 + 1 = 7.
        this.pixels.line(3, 3, 3, 3, -1);
        this.pixels.pixel(7, 8, -1);
        assertEquals(7, this.pixels.quadCount());
        // A zero-alpha rect, a zero-width rect and a zero-alpha line each add nothing, so the
        // count stays at 7.
        this.pixels.rect(0, 0, 5, 5, 0x00FFFFFF);
        this.pixels.rect(0, 0, 0, 5, -1);
        this.pixels.line(0, 0, 9, 9, 0x00FFFFFF);
        assertEquals(7, this.pixels.quadCount());
        this.pixels.end();
    }

    @Test
    void aSpriteDrawsFromItsBakedPageAndAnUnresolvableOneAddsNothing() throws ReflectiveOperationException {
        new Minecraft(new File("."), 854, 480);
        PixelSprite sprite = new PixelSprite(2, 2, new int[]{0, 1, 2, 1});
        PixelPalette palette = new PixelPalette(0xFF112233, 0x80445566);
        // A plain GuiGraphics is enough here, since only the count and the baked page are checked,
        // not vertices.
        this.pixels.begin(new GuiGraphics(), 320, 180);
        this.pixels.sprite(sprite, palette, 5, 5, true, false, 3);
        this.pixels.sprite(sprite, palette, 5, 5, false, false, 0);
        // One pixel wider than a page, this sprite can't be placed in the atlas and adds nothing;
        // the count of one shows that only one of the two calls on the small sprite drew.
        this.pixels.sprite(new PixelSprite(PixelAtlas.PAGE_SIZE + 1, 1, new int[PixelAtlas.PAGE_SIZE + 1]), palette, 0, 0);
        this.pixels.end();
        assertEquals(1, this.pixels.quadCount());
        // Resolving the same sprite with an equal palette gives an entry whose u and v locate its
        // pixels on the page.
        PixelAtlas.Entry entry = PixelAtlas.get().resolve(sprite, new PixelPalette(0xFF112233, 0x80445566));
        PixelTexture page = entry.page.texture;
        // Index 0 reads as 0, and indices 1 and 2 take the palette colours with their red and blue
        // bytes swapped; for example, 0xFF112233 is stored as 0xFF332211.
        int[] expected = {0, 0xFF332211, 0x80665544, 0xFF332211};
        for (int i = 0; i < 4; i++) {
            // i % 2 and i / 2 walk the 2x2 sprite row by row.
            assertEquals(expected[i], PixelTexturesTest.storedPixel(page, entry.u + i % 2, entry.v + i / 2));
        }
    }

    @Test
    void aCanvasFlushesOnlyItsDirtyRowsAndDrawsOnce() {
        List<String> calls = new ArrayList<>();
        // The factory returns a texture that only logs its write, upload and draw calls, together
        // with the offset, row, height and first source value of each write.
        PixelCanvas canvas = new PixelCanvas(3, 4, (name, width, height) -> new PixelTexture() {
            public int width() { return width; }
            public int height() { return height; }
            public void write(int[] source, int offset, int stride, int x, int y, int w, int h) {
                calls.add("write " + offset + " " + y + " " + h + " " + source[offset]);
            }
            public void upload(int firstRow, int endRow) { calls.add("upload " + firstRow + ".." + endRow); }
            public void draw(GuiGraphics graphics, int x, int y, int w, int h, int u, int v, int rw, int rh, boolean fx, boolean fy, int color) {
                calls.add("draw " + w + "x" + h);
            }
            public boolean isClosed() { return false; }
            public void close() { }
        });
        this.pixels.begin(this.recording, 320, 180);
        // The first draw writes and uploads all four rows.
        this.pixels.canvas(canvas, 1, 1);
        canvas.setPixel(0, 2, 7);
        canvas.setPixel(2, 1, 9);
        // x 5 lies outside the 3-wide canvas, so this marks no row; otherwise row 3 would be dirty
        // too.
        canvas.setPixel(5, 3, 1);
        // Rows 1 and 2 are dirty, so the write starts at offset 1 * 3 = 3 with height 2, and the
        // upload covers 1..3 with its end exclusive.
        this.pixels.canvas(canvas, 1, 1);
        // Nothing has changed since the last draw, so this draw writes and uploads nothing.
        this.pixels.canvas(canvas, 1, 1);
        this.pixels.end();
        assertEquals(List.of("write 0 0 4 0", "upload 0..4", "draw 3x4",
                "write 3 1 2 0", "upload 1..3", "draw 3x4", "draw 3x4"), calls);
        assertEquals(3, this.pixels.quadCount());
    }

}
