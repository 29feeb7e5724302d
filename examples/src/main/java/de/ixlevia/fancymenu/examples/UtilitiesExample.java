/*
 * Example of the 003_util part: resolves block coordinates from a position and a look rotation,
 * clips a quad against a rotated rectangle, draws a canvas and a sprite with PixelGraphics, and
 * prints the system specs.
 */
package de.ixlevia.fancymenu.examples;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinBufferBuilder;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinByteBufferBuilder;
import de.ixlevia.fancymenu.util.SystemSpecsUtils;
import de.ixlevia.fancymenu.util.level.BlockCoordinates;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelCanvas;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelGraphics;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelPalette;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelSprite;
import de.ixlevia.fancymenu.util.rendering.scissor.ScissorShapes;
import java.io.File;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

/**
 * Runs three independent demos from main, each printing its results to standard output: coordinate
 * resolving, clipping a quad against a turned square, and drawing with PixelGraphics, followed by
 * the system specs.
 */
public class UtilitiesExample {

    public static void main(String[] args) {
        // The first input mixes relative (~) and absolute parts. The second uses caret (^) parts
        // only. The third mixes a caret part with plain numbers; if parsing or resolving rejects
        // it with IllegalArgumentException, resolve prints the message instead of a result.
        resolve("~1.5 64 ~", new Vec3(10.2, 70, -3.7), new Vec2(0, 0));
        resolve("^ ^ ^2", new Vec3(0.5, 64, 0.5), new Vec2(0, 0));
        resolve("^1 2 3", new Vec3(0.5, 64, 0.5), new Vec2(0, 0));

        // A 200x200 framebuffer showing a 100x100 GUI; the shape: a 20x20 square turned by 45 degrees around (50, 50).
        new Minecraft(new File("."), 200, 200);
        // The arguments are left 0, right 100, bottom 100, top 0, so y grows downward and the
        // visible area is the 100x100 GUI, as in screen coordinates.
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0, 100, 100, 0, -1, 1));
        // The area covers x 40 to 60 and y 40 to 60. The turned square's corners lie 10·√2 ≈ 14.14
        // from its centre, so they reach past this area on every side.
        ScreenRectangle area = new ScreenRectangle(40, 40, 20, 20);
        // The matrix is translate times rotate, so each corner is turned about the origin first
        // and then moved to (50, 50). For example, (-10, -10) becomes (0, -14.14) and then (50,
        // 35.86), and (10, -10) becomes (64.14, 50). The shape is a diamond with tips at 35.86 and
        // 64.14 on both axes.
        ScissorShapes.setShape(area, ScissorShapes.getTransformedShape(-10, -10, 10, 10,
                new Matrix4f().translate(50, 50, 0).rotateZ((float) Math.toRadians(45))));
        ScissorShapes.activate(area);
        // The try block closes the native buffer memory when it ends. POSITION_TEX_COLOR takes 12
        // bytes of position, 8 of UV and 4 of colour, so 4 vertices need 96 of the 256 bytes.
        try (ByteBufferBuilder memory = new ByteBufferBuilder(256)) {
            BufferBuilder quad = new BufferBuilder(memory, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            // The quad spans x 50 to 70 and y 40 to 60. Inside the diamond |x-50| + |y-50| ≤
            // 14.14, only its left corners lie. Geometrically, the inside part is the pentagon
            // (50,40), (54.14,40), (64.14,50), (54.14,60), (50,60).
            float[] corners = {50, 40, 70, 40, 70, 60, 50, 60};
            for (int i = 0; i < 8; i += 2) {
                // The identity matrix leaves positions unchanged. The UV maps x 50 to 70 and y 40
                // to 60 onto 0 to 1, so (70, 60) gets (1, 1). A colour of -1 is opaque white.
                quad.addVertex(new Matrix4f(), corners[i], corners[i + 1], 0).setUv((corners[i] - 50) / 20, (corners[i + 1] - 40) / 20).setColor(-1);
            }
            printVertices("quad before clipping", quad);
            ScissorShapes.clipToActiveShape(quad);
            printVertices("quad after clipping", quad);
        }

        // A 4x4 canvas with a diagonal and a two-colour sprite, drawn in one draw call.
        PixelCanvas canvas = new PixelCanvas(4, 4);
        // Sets the diagonal (0,0) to (3,3) to opaque red in ARGB.
        for (int i = 0; i < 4; i++) canvas.setPixel(i, i, 0xFFFF0000);
        PixelGraphics pixels = new PixelGraphics().begin(new GuiGraphics(), 100, 100);
        pixels.canvas(canvas, 0, 0);
        // The indices 1, 2, 2, 1, read row by row, lay the two palette colours out as a 2x2
        // checker at (10, 10).
        pixels.sprite(new PixelSprite(2, 2, new int[] {1, 2, 2, 1}), new PixelPalette(0xFFFFFFFF, 0xFF0000FF), 10, 10);
        pixels.end();
        // quadCount is read after end, so it covers both the canvas and the sprite.
        System.out.println("PixelGraphics drew a canvas and a sprite as " + pixels.quadCount() + " quads");

        System.out.println("CPU: " + SystemSpecsUtils.getCpuInfo());
        System.out.println("GPU renderer: " + SystemSpecsUtils.getGpuRenderer());
        System.out.println("GPU driver: " + SystemSpecsUtils.getGpuDriverInfo());
    }

    /**
     * Reads the builder's raw vertex memory through the mixin accessors: the backing buffer's
     * start pointer, the vertex count and the vertex size. The offsets 0 and 4 are x and y, and 12
     * and 16 are u and v, because the three position floats come first.
     */
    private static void printVertices(String label, BufferBuilder builder) {
        IMixinBufferBuilder access = (IMixinBufferBuilder) builder;
        long at = ((IMixinByteBufferBuilder) access.get_buffer_FancyMenu()).get_pointer_FancyMenu();
        System.out.println(label + ": " + access.get_vertices_FancyMenu() + " vertices");
        // Each step advances the address by one vertex size, 24 bytes for this format.
        for (int i = 0; i < access.get_vertices_FancyMenu(); i++, at += access.get_vertexSize_FancyMenu()) {
            System.out.printf("  (%.2f, %.2f) uv (%.2f, %.2f)%n", MemoryUtil.memGetFloat(at), MemoryUtil.memGetFloat(at + 4),
                    MemoryUtil.memGetFloat(at + 12), MemoryUtil.memGetFloat(at + 16));
        }
    }

    /**
     * Only IllegalArgumentException is caught, so a rejected input prints an error line and main
     * goes on with the next call.
     */
    private static void resolve(String raw, Vec3 position, Vec2 rotation) {
        String at = "'" + raw + "' at (" + position.x + ", " + position.y + ", " + position.z + "), rotation (" + rotation.x + ", " + rotation.y + ")";
        try {
            System.out.println(at + " -> " + BlockCoordinates.parse(raw).resolve(position, rotation));
        } catch (IllegalArgumentException ex) {
            System.out.println(at + " -> error: " + ex.getMessage());
        }
    }

}
