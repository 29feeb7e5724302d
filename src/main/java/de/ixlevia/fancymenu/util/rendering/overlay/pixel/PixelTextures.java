/*
 * Allocates fixed-size dynamic textures, registers them with Minecraft's texture manager and hands
 * them out as PixelTexture objects that callers fill with ARGB pixels, upload by row range and
 * draw as quads. The first create call registers a client tick listener. Every two seconds that
 * listener runs the pixel atlas maintenance and then walks the shared TEXTURES list, dropping
 * textures that were closed and releasing those not drawn for ten runs. Each texture owns its own
 * RenderType bound to its GL id, and draw marks the texture as used so maintenance keeps it alive.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinNativeImage;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

/**
 * Creates {@link PixelTexture}s backed by Minecraft dynamic textures and periodically releases
 * textures that were not drawn for a while.
 */
public final class PixelTextures {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Exposes create through the PixelTexture.Factory interface, so callers can obtain textures
     * without referring to this class.
     */
    public static final PixelTexture.Factory FACTORY = PixelTextures::create;

    /**
     * Two seconds; onClientTick skips ticks until this much time has passed since the last
     * maintenance run.
     */
    static final long MAINTENANCE_INTERVAL_NANOS = 2_000_000_000L;
    /**
     * With the two second interval, a texture that is never drawn is released after roughly twenty
     * seconds.
     */
    static final int IDLE_RUNS_BEFORE_RELEASE = 10;

    /**
     * Holds every texture made by create that has not yet been pruned; releaseIdleTextures is the
     * only place entries are removed.
     */
    private static final List<GameTexture> TEXTURES = new ArrayList<>();
    /**
     * Appended to each path so that two textures whose debug names sanitize to the same text still
     * get distinct locations.
     */
    private static long nextTextureId = 0L;
    private static boolean maintenanceRegistered = false;
    private static long lastMaintenanceNanos = 0L;

    private PixelTextures() {
    }

    @NotNull
    public static PixelTexture create(@NotNull String debugName, int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Pixel textures need a size of at least 1x1, got " + width + "x" + height);
        }
        registerMaintenanceIfNeeded();
        // Lowercases the debug name and turns any character outside a-z, 0-9 and underscore into
        // an underscore; for example "My Layer!" with counter 0 becomes
        // "pixel_overlay/my_layer__0".
        String path = "pixel_overlay/" + debugName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_") + "_" + (nextTextureId++);
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("fancymenu", path);
        DynamicTexture texture = new DynamicTexture(width, height, true);
        texture.upload();
        Minecraft.getInstance().getTextureManager().register(location, texture);
        GameTexture gameTexture = new GameTexture(location, texture, width, height);
        // Tracked so the tick maintenance can release the texture once it stops being drawn.
        TEXTURES.add(gameTexture);
        return gameTexture;
    }

    public static int getLiveTextureCount() {
        return TEXTURES.size();
    }

    private static void registerMaintenanceIfNeeded() {
        // Guard so that only one listener is registered however many textures are created; the
        // timestamp set below delays the first maintenance run by a full interval.
        if (maintenanceRegistered) return;
        maintenanceRegistered = true;
        lastMaintenanceNanos = System.nanoTime();
        EventHandler.INSTANCE.registerListener(event -> onClientTick(), ClientTickEvent.Post.class);
    }

    private static void onClientTick() {
        long now = System.nanoTime();
        // Client ticks arrive many times per interval, so most return here; comparing nanoTime
        // differences stays correct even if the counter wraps.
        if (now - lastMaintenanceNanos < MAINTENANCE_INTERVAL_NANOS) return;
        lastMaintenanceNanos = now;
        // The atlas maintenance runs on the same schedule, before idle textures are released.
        PixelAtlas.get().maintain();
        releaseIdleTextures();
    }

    private static void releaseIdleTextures() {
        // Walks backwards so that removing index i does not shift entries that are still to be
        // visited.
        for (int i = TEXTURES.size() - 1; i >= 0; i--) {
            GameTexture texture = TEXTURES.get(i);
            // Textures closed by their owner are only dropped from the list, since close has
            // already released them.
            if (texture.closed) {
                TEXTURES.remove(i);
            } else if (texture.used) {
                texture.used = false;
                texture.idleRuns = 0;
            } else if (++texture.idleRuns >= IDLE_RUNS_BEFORE_RELEASE) {
                texture.close();
                TEXTURES.remove(i);
            }
        }
    }

    @NotNull
    private static RenderType createRenderType(int textureId) {
        // One render type per texture, because the setup callback fixes the shader texture to this
        // texture's GL id; it takes quads of position, UV and color, with a 256 byte buffer, no
        // crumbling and no sorting.
        return new RenderType("fancymenu_pixel_overlay", DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 256, false, false, () -> {
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            RenderSystem.setShaderTexture(0, textureId);
            RenderSystem.enableBlend();
            // Color is blended by source alpha, while destination alpha becomes srcAlpha +
            // dstAlpha * (1 - srcAlpha).
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.enableDepthTest();
            // GL_LEQUAL
            RenderSystem.depthFunc(515);
        }, () -> {
            // Teardown turns blending off, restores the default blend function and disables the
            // depth test after the batch is drawn.
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            RenderSystem.depthFunc(515);
        }) {
        };
    }

    /**
     * Implements PixelTexture on top of one DynamicTexture. Once closed is set, writes, uploads
     * and draws all return without doing anything. used and idleRuns are read and reset by
     * releaseIdleTextures.
     */
    private static final class GameTexture implements PixelTexture {

        private final ResourceLocation location;
        private final DynamicTexture texture;
        private final RenderType renderType;
        private final int width;
        private final int height;
        private boolean closed = false;
        /**
         * Starts true so that a new texture survives the first maintenance run even before its
         * first draw.
         */
        private boolean used = true;
        private int idleRuns = 0;

        private GameTexture(@NotNull ResourceLocation location, @NotNull DynamicTexture texture, int width, int height) {
            this.location = location;
            this.texture = texture;
            this.renderType = createRenderType(texture.getId());
            this.width = width;
            this.height = height;
        }

        @Override
        public int width() {
            return this.width;
        }

        @Override
        public int height() {
            return this.height;
        }

        @Override
        public void write(@NotNull int[] source, int sourceOffset, int sourceStride, int x, int y, int width, int height) {
            // Writes after close are silently ignored.
            if (this.closed) return;
            // Rejects any block that does not lie wholly inside the texture; a zero width or
            // height passes and writes nothing.
            if (x < 0 || y < 0 || width < 0 || height < 0 || x + width > this.width || y + height > this.height) {
                throw new IllegalArgumentException("Block " + x + "," + y + " " + width + "x" + height +
                        " is outside of the " + this.width + "x" + this.height + " texture");
            }
            // The last source index read is sourceOffset + (height-1)*sourceStride + width - 1,
            // computed in long so large strides cannot overflow; for example, an 8x3 block with
            // stride 10 at offset 0 needs at least 28 entries.
            if (sourceOffset < 0 || (height > 0 && sourceOffset + (long) (height - 1) * sourceStride + width > source.length)) {
                throw new IllegalArgumentException("The source array is too small for a " + width + "x" + height + " block");
            }
            // Writes go straight into the CPU-side image; nothing reaches the GPU until upload is
            // called for the affected rows.
            NativeImage image = Objects.requireNonNull(this.texture.getPixels());
            long pointer = ((IMixinNativeImage) image).get_pixels_FancyMenu();
            for (int row = 0; row < height; row++) {
                int sourceIndex = sourceOffset + row * sourceStride;
                // Gives the byte address of the block's first pixel in this row, at four bytes per
                // pixel in row-major order; at x=2, y=3 in a 16 wide texture, row 0 starts 200
                // bytes in.
                long target = pointer + (((long) (y + row) * this.width + x) << 2);
                for (int column = 0; column < width; column++) {
                    // Each ARGB int is reordered into the ABGR layout that the native image
                    // stores.
                    MemoryUtil.memPutInt(target + ((long) column << 2),
                            FastColor.ABGR32.fromArgb32(source[sourceIndex + column]));
                }
            }
        }

        @Override
        public void upload(int firstRow, int endRow) {
            if (this.closed) return;
            // Out-of-range rows are clamped to the texture; for a 64 row texture, upload(-5, 100)
            // becomes rows 0 to 64 and takes the full upload path.
            firstRow = Math.max(0, firstRow);
            endRow = Math.min(this.height, endRow);
            if (endRow <= firstRow) return;
            if (firstRow == 0 && endRow == this.height) {
                this.texture.upload();
                return;
            }
            // The partial upload targets the currently bound texture, so this one is bound first;
            // only rows firstRow to endRow-1 are copied, at the same rows on the GPU side.
            this.texture.bind();
            Objects.requireNonNull(this.texture.getPixels()).upload(0, 0, firstRow, 0, firstRow, this.width, endRow - firstRow, false, false);
        }

        @Override
        public void draw(@NotNull GuiGraphics graphics, int x, int y, int width, int height, int u, int v, int regionWidth,
                         int regionHeight, boolean flipX, boolean flipY, int color) {
            if (this.closed) return;
            // Marks the texture as drawn, so the next maintenance run resets its idle count.
            this.used = true;
            // Converts pixel coordinates to normalized UVs; in a 32 wide texture, u=8 with
            // regionWidth=16 gives u0=0.25 and u1=0.75.
            float u0 = (float) u / this.width;
            float u1 = (float) (u + regionWidth) / this.width;
            float v0 = (float) v / this.height;
            float v1 = (float) (v + regionHeight) / this.height;
            // Flipping swaps the UV ends rather than the positions, so the quad stays in place and
            // the image is mirrored inside it.
            if (flipX) {
                float swap = u0;
                u0 = u1;
                u1 = swap;
            }
            if (flipY) {
                float swap = v0;
                v0 = v1;
                v1 = swap;
            }
            Matrix4f pose = graphics.pose().last().pose();
            float right = x + width;
            float bottom = y + height;
            // The quad is queued in the graphics buffer source under this texture's render type
            // and is drawn when that batch is flushed.
            VertexConsumer buffer = graphics.bufferSource().getBuffer(this.renderType);
            // Corners go top-left, bottom-left, bottom-right, top-right, all at depth zero, and
            // the current pose is applied to each.
            buffer.addVertex(pose, x, y, 0.0F).setUv(u0, v0).setColor(color);
            buffer.addVertex(pose, x, bottom, 0.0F).setUv(u0, v1).setColor(color);
            buffer.addVertex(pose, right, bottom, 0.0F).setUv(u1, v1).setColor(color);
            buffer.addVertex(pose, right, y, 0.0F).setUv(u1, v0).setColor(color);
        }

        @Override
        public boolean isClosed() {
            return this.closed;
        }

        @Override
        public void close() {
            if (this.closed) return;
            // The texture is marked closed before release, so even a failed release leaves it
            // unusable and lets maintenance drop it from the list.
            this.closed = true;
            try {
                // Release errors are logged rather than thrown, so close never passes an exception
                // to its caller.
                Minecraft.getInstance().getTextureManager().release(this.location);
            } catch (Exception ex) {
                LOGGER.error("[FANCYMENU] Failed to release pixel overlay texture: {}", this.location, ex);
            }
        }
    }
}
