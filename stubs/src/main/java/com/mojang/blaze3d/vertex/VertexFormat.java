/*
 * Stand-in for the game's vertex layout and its primitive modes.
 */
package com.mojang.blaze3d.vertex;

public class VertexFormat {

    public enum Mode {
        QUADS
    }

}
