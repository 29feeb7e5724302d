/*
 * Stand-in for the game's vertex element: a number of components of one type. Formats compare
 * elements by identity.
 */
package com.mojang.blaze3d.vertex;

public final class VertexFormatElement {

    public static final VertexFormatElement POSITION = new VertexFormatElement(Type.FLOAT, 3);
    public static final VertexFormatElement UV0 = new VertexFormatElement(Type.FLOAT, 2);
    public static final VertexFormatElement COLOR = new VertexFormatElement(Type.UBYTE, 4);

    private final Type type;
    private final int count;

    private VertexFormatElement(Type type, int count) {
        this.type = type;
        this.count = count;
    }

    public Type type() {
        return this.type;
    }

    public int count() {
        return this.count;
    }

    public int byteSize() {
        return this.type.size * this.count;
    }

    /**
     * Only FLOAT and UBYTE exist here; the game's type also covers byte, short and int kinds.
     */
    public enum Type {

        FLOAT(4),
        UBYTE(1);

        private final int size;

        Type(int size) {
            this.size = size;
        }

    }

}
