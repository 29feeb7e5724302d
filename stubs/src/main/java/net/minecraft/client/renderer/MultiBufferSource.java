/*
 * Stand-in for the game's GUI buffer source: one vertex batch per render type. Ending the batches
 * sets up each used render type, drops its vertices (nothing is shown) and clears its state.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Matrix4f;

public class MultiBufferSource {

    private final Map<RenderType, Batch> batches = new LinkedHashMap<>();

    public VertexConsumer getBuffer(RenderType type) {
        return this.batches.computeIfAbsent(type, key -> new Batch());
    }

    public void endBatch() {
        this.batches.forEach((type, batch) -> {
            if (batch.vertices == 0) return;
            type.setupRenderState();
            type.clearRenderState();
        });
        this.batches.clear();
    }

    private static final class Batch implements VertexConsumer {

        private int vertices;

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            this.vertices++;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

    }

}
