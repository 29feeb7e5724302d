/*
 * Stand-in for the game's vertex builder: writes vertices of one format and mode into a
 * ByteBufferBuilder. Position is transformed by the pose; colour is stored as R, G, B, A bytes.
 */
package com.mojang.blaze3d.vertex;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinBufferBuilder;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryUtil;

public class BufferBuilder implements VertexConsumer, IMixinBufferBuilder {

    private final ByteBufferBuilder buffer;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final int vertexSize;
    private int vertices;
    /** The address of the last vertex, or -1 before the first. */
    private long vertexPointer = -1L;
    /** Elements of the last vertex not yet written. */
    private int elementsToFill;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
        this.vertexSize = format.getVertexSize();
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        this.vertexPointer = this.buffer.reserve(this.vertexSize);
        this.vertices++;
        this.elementsToFill = this.format.getElements().size();
        long address = this.element(VertexFormatElement.POSITION);
        MemoryUtil.memPutFloat(address, position.x);
        MemoryUtil.memPutFloat(address + 4L, position.y);
        MemoryUtil.memPutFloat(address + 8L, position.z);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        long address = this.element(VertexFormatElement.UV0);
        if (address != -1L) {
            MemoryUtil.memPutFloat(address, u);
            MemoryUtil.memPutFloat(address + 4L, v);
        }
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        long address = this.element(VertexFormatElement.COLOR);
        if (address != -1L) {
            MemoryUtil.memPutByte(address, (byte) (argb >> 16));
            MemoryUtil.memPutByte(address + 1L, (byte) (argb >> 8));
            MemoryUtil.memPutByte(address + 2L, (byte) argb);
            MemoryUtil.memPutByte(address + 3L, (byte) (argb >>> 24));
        }
        return this;
    }

    /** The address of the element in the last vertex, marking it written, or -1 when the format lacks it. */
    private long element(VertexFormatElement element) {
        int offset = this.format.getOffset(element);
        if (offset < 0 || this.vertexPointer == -1L) return -1L;
        this.elementsToFill--;
        return this.vertexPointer + offset;
    }

    @Override
    public int get_vertices_FancyMenu() {
        return this.vertices;
    }

    @Override
    public VertexFormat.Mode get_mode_FancyMenu() {
        return this.mode;
    }

    @Override
    public int get_vertexSize_FancyMenu() {
        return this.vertexSize;
    }

    @Override
    public ByteBufferBuilder get_buffer_FancyMenu() {
        return this.buffer;
    }

    @Override
    public VertexFormat get_format_FancyMenu() {
        return this.format;
    }

    @Override
    public void set_vertices_FancyMenu(int vertices) {
        this.vertices = vertices;
    }

    @Override
    public void set_vertexPointer_FancyMenu(long vertexPointer) {
        this.vertexPointer = vertexPointer;
    }

    @Override
    public void set_elementsToFill_FancyMenu(int elementsToFill) {
        this.elementsToFill = elementsToFill;
    }

}
