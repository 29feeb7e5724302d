/*
 * Checks ScissorShapes, which cuts the vertices already in a BufferBuilder to the active shape.
 * Pieces inside stay as they were. Pieces across the edge are cut and rewritten as whole quads or
 * triangles, with UV and colour interpolated. Pieces outside are dropped. setShape attaches a
 * shape to a ScreenRectangle and activate selects that rectangle; a rectangle with no shape leaves
 * vertices unchanged. The helpers build vertices whose UV and colour follow from their position,
 * read them back from native memory, check each corner against the diamond and sum signed areas.
 * All tests share one ByteBufferBuilder, which free closes after clearing the active shape.
 */
package de.ixlevia.fancymenu.util.rendering.scissor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinBufferBuilder;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinByteBufferBuilder;

import java.io.File;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.system.MemoryUtil;

class ScissorShapesTest {

    // Framebuffer 200x200 for a 100x100 GUI. Position, UV (12) and RGBA (20): 24 bytes a vertex.
    private final Minecraft minecraft = new Minecraft(new File("."), 200, 200);
    private final ByteBufferBuilder memory = new ByteBufferBuilder(64);

    /**
     * Sets an orthographic projection over the 100x100 GUI, with y pointing down, and an identity
     * model view, so GUI positions map straight through.
     */
    ScissorShapesTest() {
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0, 100, 100, 0, -1, 1));
        RenderSystem.setModelViewMatrix(new Matrix4f());
    }

    @AfterEach
    void free() {
        // Clears the active shape so it doesn't carry over into the next test.
        ScissorShapes.activate(null);
        this.memory.close();
    }

    /** Activates a square of half diagonal 10*sqrt(2) around (50, 50), turned by 45 degrees; -1 mirrors its corners. */
    private static void activateDiamond(float mirror) {
        ScreenRectangle rectangle = new ScreenRectangle(40, 40, 20, 20);
        ScissorShapes.setShape(rectangle, ScissorShapes.getTransformedShape(-10, -10, 10, 10,
                new Matrix4f().translate(50, 50, 0).rotateZ((float) Math.toRadians(45)).scale(mirror, 1, 1)));
        ScissorShapes.activate(rectangle);
    }

    /** A primitive of the given corners; UV and colour follow the position (u = x/100, red = 255 x/100). */
    private BufferBuilder builder(VertexFormat.Mode mode, float[]... primitives) {
        BufferBuilder builder = new BufferBuilder(this.memory, mode, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (float[] corners : primitives) {
            for (int i = 0; i < corners.length; i += 2) {
                // Red and green are round(2.55 x) and round(2.55 y) as bytes; for x 50 that is
                // round(127.5) = 128.
                builder.addVertex(new Matrix4f(), corners[i], corners[i + 1], 0).setUv(corners[i] / 100, corners[i + 1] / 100)
                        .setColor(0xFF000000 | Math.round(2.55F * corners[i]) << 16 | Math.round(2.55F * corners[i + 1]) << 8);
            }
        }
        return builder;
    }

    /** The builder's vertices as {x, y, u, v, red, green} each. */
    private static float[][] vertices(BufferBuilder builder) {
        IMixinBufferBuilder access = (IMixinBufferBuilder) builder;
        IMixinByteBufferBuilder bytes = (IMixinByteBufferBuilder) access.get_buffer_FancyMenu();
        float[][] vertices = new float[access.get_vertices_FancyMenu()][];
        // Each vertex takes 24 bytes, so the bytes written must equal exactly 24 times the vertex
        // count.
        assertEquals(vertices.length * 24, bytes.get_writeOffset_FancyMenu());
        for (int i = 0; i < vertices.length; i++) {
            long at = bytes.get_pointer_FancyMenu() + i * 24L;
            // Byte offsets: x 0, y 4, u 12, v 16, red 20, green 21; z at 8 is not read.
            vertices[i] = new float[]{MemoryUtil.memGetFloat(at), MemoryUtil.memGetFloat(at + 4), MemoryUtil.memGetFloat(at + 12),
                    MemoryUtil.memGetFloat(at + 16), MemoryUtil.memGetByte(at + 20) & 0xFF, MemoryUtil.memGetByte(at + 21) & 0xFF};
        }
        return vertices;
    }

    /** Checks each piece lies in the diamond with its components interpolated, and returns their total area. */
    private static double checkPieces(float[][] vertices, int perPrimitive) {
        // Cut pieces must come as whole primitives.
        assertEquals(0, vertices.length % perPrimitive);
        double area = 0;
        for (int first = 0; first < vertices.length; first += perPrimitive) {
            for (int i = 0; i < perPrimitive; i++) {
                float[] a = vertices[first + i], b = vertices[first + (i + 1) % perPrimitive];
                // The 1e-3 margin allows for float error on the diamond's edge.
                assertTrue(Math.abs(a[0] - 50) + Math.abs(a[1] - 50) <= 10 * Math.sqrt(2) + 1e-3, "outside: " + a[0] + ", " + a[1]);
                assertEquals(a[0] / 100, a[2], 1e-5);
                assertEquals(a[1] / 100, a[3], 1e-5);
                // Colour bytes are rounded, so they are allowed to differ by up to 1.
                assertEquals(2.55 * a[0], a[4], 1.0);
                assertEquals(2.55 * a[1], a[5], 1.0);
                // Shoelace formula: each edge adds its share of the piece's signed area; the 10x10
                // inside square, in the corner order used here, gives +100.
                area += (a[0] * b[1] - b[0] * a[1]) / 2;
            }
        }
        return area;
    }

    @Test
    void quadsAreCutToTheShapeAndWrittenBackAsWholeQuads() {
        activateDiamond(1);
        float[] inside = {45, 45, 55, 45, 55, 55, 45, 55};
        BufferBuilder untouched = this.builder(VertexFormat.Mode.QUADS, inside);
        float[][] before = vertices(untouched);
        ScissorShapes.clipToActiveShape(untouched);
        assertArrayEquals(before, vertices(untouched));

        // Rewinds the shared memory, so the next builder overwrites the first builder's vertices.
        this.memory.set_writeOffset_FancyMenu(0);
        // Half outside: the part inside has five corners, written as two quads. Fully outside: dropped.
        BufferBuilder builder = this.builder(VertexFormat.Mode.QUADS, new float[]{50, 40, 70, 40, 70, 60, 50, 60},
                new float[]{80, 80, 90, 80, 90, 90, 80, 90}, inside);
        ScissorShapes.clipToActiveShape(builder);
        float[][] after = vertices(builder);
        // Two quads come from the cut piece, none from the outside one, and one is the inside
        // square: 3 quads of 4 corners.
        assertEquals(12, after.length);
        // The cut piece is the diamond's half right of x 50, area 200, minus two corner triangles
        // with legs 10 * sqrt(2) - 10 ≈ 4.14 beyond y 40 and y 60. That gives 200 - 4.14² = 20 *
        // 10 * sqrt(2) - 100 ≈ 182.84, and the inside square adds 100.
        assertEquals(20 * 10 * Math.sqrt(2) - 100 + 100, checkPieces(after, 4), 1e-2);
        // The inside quad went in last and comes out last, unchanged.
        assertArrayEquals(before, Arrays.copyOfRange(after, 8, 12));
    }

    @Test
    void trianglesAreCutLikewiseAlsoByAMirroredShape() {
        activateDiamond(-1);
        BufferBuilder builder = this.builder(VertexFormat.Mode.TRIANGLES, new float[]{50, 40, 70, 40, 50, 60},
                new float[]{0, 0, 10, 0, 0, 10}, new float[]{45, 45, 55, 45, 45, 55});
        ScissorShapes.clipToActiveShape(builder);
        // The first is cut to four corners, written as two triangles; the second is dropped.
        float[][] after = vertices(builder);
        // Two triangles come from the cut piece and one is the inside triangle: 3 triangles of 3
        // corners.
        assertEquals(9, after.length);
        double radius = 10 * Math.sqrt(2), cut = (radius - 10) / 2;
        // The cut piece keeps (50, 40) and (50, 60) and gains (54.14, 40), where the diamond
        // crosses y 40, and about (62.07, 47.93), where it crosses the hypotenuse; its area is
        // about 137.13. The inside triangle adds 50.
        assertEquals(10 * radius - cut * cut + 50, checkPieces(after, 3), 1e-2);
    }

    @Test
    void anEmptyShapeDropsEverythingAndNoShapeChangesNothing() {
        // A zero-width rectangle and a shape from x 5 to x 5 enclose nothing, so the quad is
        // dropped.
        ScreenRectangle rectangle = new ScreenRectangle(0, 0, 0, 10);
        ScissorShapes.setShape(rectangle, ScissorShapes.getTransformedShape(5, 0, 5, 10, new Matrix4f()));
        ScissorShapes.activate(rectangle);
        BufferBuilder builder = this.builder(VertexFormat.Mode.QUADS, new float[]{0, 0, 10, 0, 10, 10, 0, 10});
        ScissorShapes.clipToActiveShape(builder);
        assertEquals(0, vertices(builder).length);

        // No shape has been set for this rectangle, so all four vertices stay.
        ScissorShapes.activate(new ScreenRectangle(0, 0, 10, 10));
        builder = this.builder(VertexFormat.Mode.QUADS, new float[]{0, 0, 10, 0, 10, 10, 0, 10});
        ScissorShapes.clipToActiveShape(builder);
        assertEquals(4, vertices(builder).length);
    }

    @Test
    void transformedShapeAndBoundsFollowARotatedScaledPose() {
        // Turned by 90 degrees and doubled: local (x, y) lands at (10.5 - 2y, 20.5 + 2x).
        Matrix4f pose = new Matrix4f().translate(10.5F, 20.5F, 0).rotateZ((float) Math.toRadians(90)).scale(2);
        ScissorShape shape = ScissorShapes.getTransformedShape(0, 0, 3, 1, pose);
        // Corners follow local (0, 0), (3, 0), (3, 1), (0, 1); for example, (3, 1) lands at (10.5
        // - 2, 20.5 + 6).
        float[] expected = {10.5F, 20.5F, 10.5F, 26.5F, 8.5F, 26.5F, 8.5F, 20.5F};
        assertEquals(4, shape.getCornerCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[2 * i], shape.getCornerX(i), 1e-5);
            assertEquals(expected[2 * i + 1], shape.getCornerY(i), 1e-5);
        }
        // The bounds round outwards: x 8.5..10.5 gives 8 and width 3, and y 20.5..26.5 gives 20
        // and height 7.
        assertArrayEquals(new int[]{8, 20, 3, 7}, ScissorShapes.getTransformedBounds(0, 0, 3, 1, pose));
    }

}
