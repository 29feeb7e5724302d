/*
 * Stand-in for the game's GL state tracker: the blend factors only.
 */
package com.mojang.blaze3d.platform;

public class GlStateManager {

    public enum SourceFactor {
        ONE, SRC_ALPHA
    }

    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA
    }

}
