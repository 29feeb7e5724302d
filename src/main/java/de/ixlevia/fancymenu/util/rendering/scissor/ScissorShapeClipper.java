package de.ixlevia.fancymenu.util.rendering.scissor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Clips the quads or triangles of a vertex range against a {@link ScissorShape} in framebuffer
 * space. A primitive that crosses the shape's edges is cut to the part inside, every vertex
 * component interpolated at the new corners, and written again as a fan of primitives of the same
 * kind. Used on the render thread only.
 */
final class ScissorShapeClipper {

    private ByteBuffer output = ByteBuffer.allocateDirect(4096).order(ByteOrder.nativeOrder());

    /**
     * Returns -1 when every primitive lies inside the shape or the layout has no position, else the
     * number of vertices written to {@link #getOutput()}, a multiple of verticesPerPrimitive.
     */
    int clip(ByteBuffer source, int first, int vertexCount, VertexLayout layout, int verticesPerPrimitive,
             ScissorShape shape, PositionTransform outputTransform) {
        if (!layout.hasPosition) return -1;
        if (shape.isEmpty()) return 0;
        List<List<double[]>> pieces = new ArrayList<>();
        boolean changed = false;
        for (int primitive = 0; primitive < vertexCount / verticesPerPrimitive; primitive++) {
            List<double[]> polygon = new ArrayList<>();
            for (int vertex = 0; vertex < verticesPerPrimitive; vertex++) {
                polygon.add(layout.read(source, (first + primitive * verticesPerPrimitive + vertex) * layout.stride));
            }
            List<double[]> piece = polygon;
            for (int edge = 0; edge < shape.getCornerCount(); edge++) {
                piece = clipEdge(piece, shape, edge, outputTransform);
            }
            changed |= piece != polygon;
            pieces.add(piece);
        }
        if (!changed) return -1;

        // Each piece is written as a fan around its first corner. For example, five corners as
        // quads give (0,1,2,3) and (0,3,4,4), the last one repeating a corner.
        int written = 0;
        for (List<double[]> piece : pieces) {
            for (int corner = 1; corner + 1 < piece.size(); corner += verticesPerPrimitive - 2) {
                this.reserve((written + verticesPerPrimitive) * layout.stride);
                layout.write(this.output, written++ * layout.stride, piece.get(0));
                for (int next = 0; next < verticesPerPrimitive - 1; next++) {
                    layout.write(this.output, written++ * layout.stride, piece.get(Math.min(corner + next, piece.size() - 1)));
                }
            }
        }
        return written;
    }

    /** The vertices of the last clip, from position 0; valid until the next clip. */
    ByteBuffer getOutput() {
        return this.output;
    }

    /** Cuts the polygon at one edge of the shape; returns the same list when no corner lies outside. */
    private static List<double[]> clipEdge(List<double[]> polygon, ScissorShape shape, int edge, PositionTransform transform) {
        float[] sides = new float[polygon.size()];
        boolean inside = true;
        for (int i = 0; i < sides.length; i++) {
            double[] vertex = polygon.get(i);
            float x = (float) vertex[0], y = (float) vertex[1], z = (float) vertex[2];
            sides[i] = shape.side(edge, transform.x(x, y, z), transform.y(x, y, z));
            inside &= sides[i] >= 0.0F;
        }
        if (inside) return polygon;
        List<double[]> clipped = new ArrayList<>(sides.length + 1);
        for (int i = 0; i < sides.length; i++) {
            int next = (i + 1) % sides.length;
            if (sides[i] >= 0.0F) clipped.add(polygon.get(i));
            if (sides[i] * sides[next] < 0.0F) {
                // The transform is affine, so the crossing splits the edge in the same ratio in the
                // vertex's own space.
                double t = sides[i] / (sides[i] - sides[next]);
                double[] from = polygon.get(i), to = polygon.get(next), cut = new double[from.length];
                for (int c = 0; c < cut.length; c++) cut[c] = from[c] + (to[c] - from[c]) * t;
                clipped.add(cut);
            }
        }
        return clipped;
    }

    private void reserve(int bytes) {
        if (bytes <= this.output.capacity()) return;
        ByteBuffer grown = ByteBuffer.allocateDirect(Math.max(bytes, this.output.capacity() * 2)).order(ByteOrder.nativeOrder());
        grown.put(0, this.output, 0, this.output.capacity());
        this.output = grown;
    }

    /** Maps a vertex position to framebuffer pixels: {@code x = xx*x + xy*y + xz*z + xw}, likewise y. */
    record PositionTransform(float xx, float xy, float xz, float xw, float yx, float yy, float yz, float yw) {

        float x(float x, float y, float z) {
            return this.xx * x + this.xy * y + this.xz * z + this.xw;
        }

        float y(float x, float y, float z) {
            return this.yx * x + this.yy * y + this.yz * z + this.yw;
        }

    }

    /** Where a vertex keeps its components; the position's three floats come first when present. */
    static final class VertexLayout {

        private final int stride;
        private final int[] offsets;
        private final ComponentType[] types;
        private final boolean hasPosition;

        private VertexLayout(int stride, int[] offsets, ComponentType[] types, boolean hasPosition) {
            this.stride = stride;
            this.offsets = offsets;
            this.types = types;
            this.hasPosition = hasPosition;
        }

        static Builder builder(int vertexSize) {
            return new Builder(vertexSize);
        }

        private double[] read(ByteBuffer buffer, int start) {
            double[] vertex = new double[this.types.length];
            for (int c = 0; c < vertex.length; c++) vertex[c] = this.types[c].read(buffer, start + this.offsets[c]);
            return vertex;
        }

        private void write(ByteBuffer buffer, int start, double[] vertex) {
            for (int c = 0; c < vertex.length; c++) this.types[c].write(buffer, start + this.offsets[c], vertex[c]);
        }

        static final class Builder {

            private final int stride;
            private int position = -1;
            private final List<Integer> offsets = new ArrayList<>();
            private final List<ComponentType> types = new ArrayList<>();

            private Builder(int stride) {
                this.stride = stride;
            }

            /** The position: three floats from the offset. */
            Builder position(int byteOffset) {
                this.position = byteOffset;
                return this;
            }

            Builder add(int byteOffset, ComponentType type, int count) {
                for (int i = 0; i < count; i++) {
                    this.offsets.add(byteOffset + i * type.size);
                    this.types.add(type);
                }
                return this;
            }

            VertexLayout build() {
                for (int i = 2; this.position >= 0 && i >= 0; i--) {
                    this.offsets.add(0, this.position + i * 4);
                    this.types.add(0, ComponentType.FLOAT);
                }
                return new VertexLayout(this.stride, this.offsets.stream().mapToInt(Integer::intValue).toArray(),
                        this.types.toArray(new ComponentType[0]), this.position >= 0);
            }

        }

    }

    /** Named like the game's vertex element types. Integer types are rounded when interpolated. */
    enum ComponentType {

        FLOAT(4),
        UBYTE(1),
        BYTE(1),
        USHORT(2),
        SHORT(2),
        UINT(4),
        INT(4);

        private final int size;

        ComponentType(int size) {
            this.size = size;
        }

        private double read(ByteBuffer buffer, int index) {
            return switch (this) {
                case FLOAT -> buffer.getFloat(index);
                case UBYTE -> buffer.get(index) & 0xFF;
                case BYTE -> buffer.get(index);
                case USHORT -> buffer.getShort(index) & 0xFFFF;
                case SHORT -> buffer.getShort(index);
                case UINT -> buffer.getInt(index) & 0xFFFFFFFFL;
                case INT -> buffer.getInt(index);
            };
        }

        private void write(ByteBuffer buffer, int index, double value) {
            long rounded = Math.round(value);
            switch (this) {
                case FLOAT -> buffer.putFloat(index, (float) value);
                case UBYTE, BYTE -> buffer.put(index, (byte) rounded);
                case USHORT, SHORT -> buffer.putShort(index, (short) rounded);
                case UINT, INT -> buffer.putInt(index, (int) rounded);
            }
        }

    }

}
