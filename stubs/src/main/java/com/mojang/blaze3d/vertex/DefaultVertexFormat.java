/*
 * Stand-in for the game's built-in vertex formats.
 */
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {

    public static final VertexFormat POSITION_COLOR = new VertexFormat(VertexFormatElement.POSITION, VertexFormatElement.COLOR);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(VertexFormatElement.POSITION, VertexFormatElement.UV0,
            VertexFormatElement.COLOR);

}
