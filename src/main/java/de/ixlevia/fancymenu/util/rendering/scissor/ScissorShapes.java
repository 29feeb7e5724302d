/*
 * Keeps a ScissorShape attached to each ScreenRectangle through a mixin interface and converts the
 * shape of an activated rectangle into framebuffer pixel coordinates. It then clips freshly
 * written quad or triangle vertices of a BufferBuilder against that shape. activate must run
 * before clipToActiveShape, which reads the static activeShape. Clipping reads the builder's last
 * vertex range from native memory and hands it to one shared ScissorShapeClipper, using a layout
 * cached per VertexFormat. It then writes the clipped vertices back over that range and updates
 * the builder's counters.
 */
package de.ixlevia.fancymenu.util.rendering.scissor;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinBufferBuilder;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinByteBufferBuilder;
import de.ixlevia.fancymenu.util.rendering.RenderRotationUtil;

import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.lwjgl.system.MemoryUtil;

/**
 * Attaches {@link ScissorShape}s to {@link ScreenRectangle}s and clips the vertices of finished
 * {@link BufferBuilder}s against the currently active shape.
 */
public final class ScissorShapes {

    /**
     * Single shared clipper whose output buffer is reused on every call, so its result must be
     * copied out before the next clip.
     */
    private static final ScissorShapeClipper CLIPPER = new ScissorShapeClipper();
    /**
     * Keyed by identity, so each distinct VertexFormat instance gets its own layout, built once.
     */
    private static final Map<VertexFormat, ScissorShapeClipper.VertexLayout> LAYOUTS = new IdentityHashMap<>();
    /**
     * Holds either a polygon in framebuffer pixels or, when conversion was not possible, the shape
     * as stored; null means no clipping.
     */
    @Nullable
    private static ScissorShape activeShape;

    private ScissorShapes() {
    }

    @Nullable
    public static ScissorShape getShape(@Nullable ScreenRectangle rectangle) {
        // The cast relies on ScreenRectangle implementing ScissorShapeHolder through a mixin; a
        // null rectangle yields no shape.
        return rectangle != null ? ((ScissorShapeHolder) rectangle).getScissorShape_FancyMenu() : null;
    }

    public static void setShape(@NotNull ScreenRectangle rectangle, @Nullable ScissorShape shape) {
        ((ScissorShapeHolder) rectangle).setScissorShape_FancyMenu(shape);
    }

    public static boolean isPoseRotated() {
        RenderRotationUtil.RotationState rotation = RenderRotationUtil.getCurrentAdditionalRenderRotation_FancyMenu();
        // Uses exact comparison, so any non-zero extra rotation about any axis counts as rotated.
        return rotation.x != 0.0F || rotation.y != 0.0F || rotation.z != 0.0F;
    }

    @Nullable
    public static ScissorShape getTransformedShape(int minX, int minY, int maxX, int maxY, @NotNull Matrix4fc pose) {
        // Passes only the 2D affine part of the pose: the x and y scale and shear terms plus the x
        // and y translation.
        return ScissorShape.ofTransformedRectangle(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m30(), pose.m31(), minX, minY, maxX, maxY);
    }

    /**
     * Returns the bounding box of one local rectangle after the given pose is applied,
     * as {@code [minX, minY, width, height]}.
     */
    public static int[] getTransformedBounds(int minX, int minY, int maxX, int maxY, @NotNull Matrix4fc pose) {
        float absoluteMinX = Float.POSITIVE_INFINITY;
        float absoluteMinY = Float.POSITIVE_INFINITY;
        float absoluteMaxX = Float.NEGATIVE_INFINITY;
        float absoluteMaxY = Float.NEGATIVE_INFINITY;
        // Corners are visited as (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY), and each is
        // mapped by the pose's 2D affine part.
        for (int corner = 0; corner < 4; corner++) {
            float localX = corner == 1 || corner == 2 ? maxX : minX;
            float localY = corner >= 2 ? maxY : minY;
            float absoluteX = pose.m00() * localX + pose.m10() * localY + pose.m30();
            float absoluteY = pose.m01() * localX + pose.m11() * localY + pose.m31();
            absoluteMinX = Math.min(absoluteMinX, absoluteX);
            absoluteMinY = Math.min(absoluteMinY, absoluteY);
            absoluteMaxX = Math.max(absoluteMaxX, absoluteX);
            absoluteMaxY = Math.max(absoluteMaxY, absoluteY);
        }
        // Floors the minimum and ceils the maximum so the box covers every partly touched pixel;
        // with scale 2 and translation (10,5), the rectangle 0,0 to 3,4 gives [10, 5, 6, 8].
        int x = (int) Math.floor(absoluteMinX);
        int y = (int) Math.floor(absoluteMinY);
        return new int[]{x, y, Math.max(0, (int) Math.ceil(absoluteMaxX) - x), Math.max(0, (int) Math.ceil(absoluteMaxY) - y)};
    }

    /**
     * Makes the shape of the given rectangle the active clipping shape, converted to framebuffer coordinates when possible.
     */
    public static void activate(@Nullable ScreenRectangle rectangle) {
        ScissorShape shape = getShape(rectangle);
        ScissorShapeClipper.PositionTransform transform = shape != null ? getFramebufferTransform() : null;
        // With no shape, a non-affine transform or an empty shape, the shape is stored as given
        // without conversion.
        if (shape == null || transform == null || shape.isEmpty()) {
            activeShape = shape;
            return;
        }

        // Convert the polygon corner by corner from GUI to framebuffer coordinates.
        float[] framebufferCornersX = new float[shape.getCornerCount()];
        float[] framebufferCornersY = new float[shape.getCornerCount()];
        for (int i = 0; i < framebufferCornersX.length; i++) {
            framebufferCornersX[i] = transform.x(shape.getCornerX(i), shape.getCornerY(i), 0.0F);
            framebufferCornersY[i] = transform.y(shape.getCornerX(i), shape.getCornerY(i), 0.0F);
        }
        activeShape = ScissorShape.ofConvexPolygon(framebufferCornersX, framebufferCornersY);
    }

    /**
     * Clips the vertices of the given builder against the active shape and rewrites them in place.
     */
    public static void clipToActiveShape(@NotNull BufferBuilder builder) {
        ScissorShape shape = activeShape;
        // Nothing is clipped when no shape is active or when this is called off the render thread.
        if (shape == null || !RenderSystem.isOnRenderThread()) return;

        IMixinBufferBuilder access = (IMixinBufferBuilder) builder;
        int vertexCount = access.get_vertices_FancyMenu();
        if (vertexCount <= 0) return;

        // Only quad and triangle batches are clipped; every other mode is left untouched.
        int verticesPerPrimitive = switch (access.get_mode_FancyMenu()) {
            case QUADS -> 4;
            case TRIANGLES -> 3;
            default -> 0;
        };
        if (verticesPerPrimitive == 0) return;

        ScissorShapeClipper.PositionTransform outputTransform = getFramebufferTransform();
        if (outputTransform == null) return;

        int vertexStride = access.get_vertexSize_FancyMenu();
        ByteBufferBuilder byteBuilder = access.get_buffer_FancyMenu();
        IMixinByteBufferBuilder byteAccess = (IMixinByteBufferBuilder) byteBuilder;
        int rangeBytes = vertexCount * vertexStride;
        // The builder's vertices end at the current write offset, so they start vertexCount *
        // stride bytes earlier; with 8 vertices of 28 bytes and an offset of 500, the range covers
        // bytes 276 to 499.
        int rangeStart = byteAccess.get_writeOffset_FancyMenu() - rangeBytes;
        // View over the vertices written by this builder
        ByteBuffer source = MemoryUtil.memByteBuffer(byteAccess.get_pointer_FancyMenu() + rangeStart, rangeBytes);
        int output = CLIPPER.clip(source, 0, vertexCount, getLayout(access.get_format_FancyMenu()),
                verticesPerPrimitive, shape, outputTransform);
        // A result of -1 leaves the builder exactly as it was.
        if (output == -1) return;

        // Rewind to the start of the range and write the clipped vertices in its place
        byteAccess.set_writeOffset_FancyMenu(rangeStart);
        if (output > 0) {
            // Reserving after the rewind places the clipped vertices where the old range began; an
            // output of zero leaves this range empty.
            long start = byteBuilder.reserve(output * vertexStride);
            MemoryUtil.memCopy(MemoryUtil.memAddress(CLIPPER.getOutput()), start, (long) output * vertexStride);
        }

        access.set_vertices_FancyMenu(output);
        // The base pointer is read again after reserve, which may grow the buffer; the last vertex
        // pointer becomes -1 when no vertices remain.
        long lastVertex = byteAccess.get_pointer_FancyMenu() + byteAccess.get_writeOffset_FancyMenu() - vertexStride;
        access.set_vertexPointer_FancyMenu(output > 0 ? lastVertex : -1L);
        access.set_elementsToFill_FancyMenu(0);
    }

    @Nullable
    private static ScissorShapeClipper.PositionTransform getFramebufferTransform() {
        // Projection times model-view maps GUI coordinates to clip space.
        Matrix4f transform = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(RenderSystem.getModelViewMatrix());
        // Only affine (non-perspective) transforms can be mapped linearly to framebuffer coordinates
        if (Math.abs(transform.m03()) > 1.0e-6F ||
            Math.abs(transform.m13()) > 1.0e-6F ||
            Math.abs(transform.m23()) > 1.0e-6F ||
            Math.abs(transform.m33() - 1.0F) > 1.0e-6F) {
            return null;
        }

        // Maps the -1 to 1 device range to window pixels with x' = (ndcX + 1) * halfWidth and y' =
        // (1 - ndcY) * halfHeight, so y grows downward; in a 1920 wide window, ndcX -1 and 1 map
        // to 0 and 1920.
        Window window = Minecraft.getInstance().getWindow();
        float halfWidth = window.getWidth() / 2.0F;
        float halfHeight = window.getHeight() / 2.0F;
        return new ScissorShapeClipper.PositionTransform(
                transform.m00() * halfWidth, transform.m10() * halfWidth, transform.m20() * halfWidth, (transform.m30() + 1.0F) * halfWidth,
                -transform.m01() * halfHeight, -transform.m11() * halfHeight, -transform.m21() * halfHeight, (1.0F - transform.m31()) * halfHeight);
    }

    @NotNull
    private static ScissorShapeClipper.VertexLayout getLayout(@NotNull VertexFormat format) {
        // A layout is built the first time a format is seen and reused afterwards.
        return LAYOUTS.computeIfAbsent(format, ScissorShapes::createLayout);
    }

    @NotNull
    private static ScissorShapeClipper.VertexLayout createLayout(@NotNull VertexFormat format) {
        ScissorShapeClipper.VertexLayout.Builder layout = ScissorShapeClipper.VertexLayout.builder(format.getVertexSize());
        for (VertexFormatElement element : format.getElements()) {
            int offset = format.getOffset(element);
            // The position element is recorded on its own; every other element is stored with its
            // offset, component type and count.
            if (element == VertexFormatElement.POSITION) {
                layout.position(offset);
            } else {
                // Component types are matched by enum constant name, so a type without a
                // same-named ComponentType constant makes valueOf throw IllegalArgumentException.
                layout.add(offset, ScissorShapeClipper.ComponentType.valueOf(element.type().name()), element.count());
            }
        }
        return layout.build();
    }
}
