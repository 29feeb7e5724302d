/*
 * Stand-in for the game's built-in vertex formats.
 */
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {

    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();

}
