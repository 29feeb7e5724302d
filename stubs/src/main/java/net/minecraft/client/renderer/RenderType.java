/*
 * Stand-in for the game's render type: the state set up before its vertices are drawn and cleared
 * after. The name, format, mode, buffer size and the two flags describe the buffer the game would
 * build; the stand-in builds none.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {

    private static final RenderType GUI = new RenderType("gui", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            256, false, false, () -> {}, () -> {});

    private final Runnable setupState;
    private final Runnable clearState;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean flagA, boolean flagB,
                      Runnable setupState, Runnable clearState) {
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** Plain GUI quads: position and colour. */
    public static RenderType gui() {
        return GUI;
    }

    public void setupRenderState() {
        this.setupState.run();
    }

    public void clearRenderState() {
        this.clearState.run();
    }

}
