/*
 * Stand-in for the game's vertex layout and its primitive modes: elements packed one after
 * another in the given order.
 */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {

    private final List<VertexFormatElement> elements;
    private final int[] offsets;
    private final int vertexSize;

    public VertexFormat(VertexFormatElement... elements) {
        this.elements = List.of(elements);
        this.offsets = new int[elements.length];
        int offset = 0;
        for (int i = 0; i < elements.length; i++) {
            this.offsets[i] = offset;
            offset += elements[i].byteSize();
        }
        this.vertexSize = offset;
    }

    public List<VertexFormatElement> getElements() {
        return this.elements;
    }

    /** The byte offset of the element within a vertex, or -1 when the format lacks it. */
    public int getOffset(VertexFormatElement element) {
        int index = this.elements.indexOf(element);
        return index >= 0 ? this.offsets[index] : -1;
    }

    public int getVertexSize() {
        return this.vertexSize;
    }

    public enum Mode {
        QUADS,
        TRIANGLES
    }

}
