/*
 * Keeps a GPU-side copy of a render target's color buffer, refreshes it at most once per interval,
 * and turns the latest copy into a NativeImage on request. copyFrameIfDue refreshes the copy,
 * readBackAndReset hands it to a consumer and clears all state, and reset throws it away. Each
 * started read back is counted until its PendingReadBack completes. finishPendingReadBacks polls
 * the injected runner until that count reaches zero or a timeout passes. create() wires in the
 * GL-backed copy and a no-op runner; GpuFrameCopy calls its consumer inside readBack, so those
 * read backs complete before readBackAndReset returns.
 */
package de.ixlevia.fancymenu.customization.global;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SeamlessWorldFrameCapture {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Minimum milliseconds between two copies.
     */
    static final long COPY_INTERVAL_MS = 1_000L;
    /**
     * Pause of one millisecond between polls in finishPendingReadBacks.
     */
    private static final long PENDING_READBACK_POLL_INTERVAL_NS = 1_000_000L;

    private final @NotNull Supplier<FrameCopy> frameCopyFactory;
    private final @NotNull LongSupplier clockMs;
    private final @NotNull Runnable pendingGpuTaskRunner;
    private @Nullable FrameCopy frameCopy;
    private boolean hasFrame;
    /**
     * Long.MIN_VALUE makes the first call after construction or reset copy at once, since every
     * clock value is at least this.
     */
    private long nextCopyTimeMs = Long.MIN_VALUE;
    /**
     * Read backs started but not yet completed; only readBackAndReset and PendingReadBack.complete
     * change it.
     */
    private int pendingReadBacks;

    SeamlessWorldFrameCapture(@NotNull Supplier<FrameCopy> frameCopyFactory, @NotNull LongSupplier clockMs, @NotNull Runnable pendingGpuTaskRunner) {
        this.frameCopyFactory = frameCopyFactory;
        this.clockMs = clockMs;
        this.pendingGpuTaskRunner = pendingGpuTaskRunner;
    }

    static @NotNull SeamlessWorldFrameCapture create() {
        return new SeamlessWorldFrameCapture(GpuFrameCopy::new, Util::m_137550_, () -> {});
    }

    void copyFrameIfDue(@NotNull RenderTarget source) {
        long now = this.clockMs.getAsLong();
        if (now < this.nextCopyTimeMs) return;

        // Example: a copy at 5000 ms sets the next to 6000 ms, so a call at 5999 returns early.
        this.nextCopyTimeMs = now + COPY_INTERVAL_MS;
        if (this.frameCopy == null) {
            this.frameCopy = this.frameCopyFactory.get();
        }
        // Cleared first so that if copyFrom throws, the flag stays false.
        this.hasFrame = false;
        this.hasFrame = this.frameCopy.copyFrom(source);
    }

    boolean readBackAndReset(@NotNull Consumer<NativeImage> imageConsumer) {
        // State is captured, then cleared before any callback runs. frameCopy is nulled before
        // reset() so that reset does not release the copy about to be read.
        FrameCopy copy = this.frameCopy;
        boolean copyHasFrame = this.hasFrame;
        this.frameCopy = null;
        this.reset();

        if (copy == null) return false;

        // A copy holding no frame is released instead of read.
        if (!copyHasFrame) {
            releaseSafely(copy);
            return false;
        }

        PendingReadBack readBack = new PendingReadBack(imageConsumer);
        // Incremented before readBack because the callback may fire inside that call and decrement
        // it.
        this.pendingReadBacks++;
        try {
            copy.readBack(readBack::complete);
        } catch (RuntimeException ex) {
            LOGGER.warn("[FANCYMENU] Failed to read back seamless world loading screenshot.", ex);
            // Completing with null lowers the count and tells the consumer that no image came. If
            // the callback had already fired, complete ignores this second call.
            readBack.complete(null);
        }
        // True means a read back was started, not that an image was produced.
        return true;
    }

    void reset() {
        FrameCopy copy = this.frameCopy;
        this.frameCopy = null;
        this.hasFrame = false;
        this.nextCopyTimeMs = Long.MIN_VALUE;
        if (copy != null) {
            releaseSafely(copy);
        }
    }

    boolean hasPendingReadBacks() {
        return this.pendingReadBacks > 0;
    }

    /**
     * Example: timeout 500 at clock 1000 sets the deadline to 1500. The runner runs, then a 1 ms
     * park follows, until the count is zero or the clock reaches 1500. A zero or negative timeout
     * still runs the runner once before giving up.
     */
    void finishPendingReadBacks(long timeoutMs) {
        long deadline = this.clockMs.getAsLong() + timeoutMs;
        while (this.hasPendingReadBacks()) {
            this.pendingGpuTaskRunner.run();
            if (!this.hasPendingReadBacks()) return;
            if (this.clockMs.getAsLong() >= deadline) {
                LOGGER.warn("[FANCYMENU] Gave up waiting for {} seamless world loading screenshot(s) to finish reading back from the GPU.", this.pendingReadBacks);
                return;
            }
            LockSupport.parkNanos(PENDING_READBACK_POLL_INTERVAL_NS);
        }
    }

    /**
     * Release failures are logged and swallowed so reset and readBackAndReset still finish
     * clearing their state.
     */
    private static void releaseSafely(@NotNull FrameCopy copy) {
        try {
            copy.release();
        } catch (RuntimeException ex) {
            LOGGER.warn("[FANCYMENU] Failed to release seamless world loading frame copy.", ex);
        }
    }

    /**
     * copyFrom reports whether a frame was copied; readBack passes an image, or null, to the
     * consumer; release frees whatever the copy holds.
     */
    interface FrameCopy {

        boolean copyFrom(@NotNull RenderTarget source);

        void readBack(@NotNull Consumer<NativeImage> imageConsumer);

        void release();

    }

    private static final class GpuFrameCopy implements FrameCopy {

        /**
         * Created on first copy, reused by later copies and resized to the source. readBack takes
         * it over and nulls this field.
         */
        private @Nullable TextureTarget target;

        @Override
        public boolean copyFrom(@NotNull RenderTarget source) {
            // A negative f_83920_ on the source reports no frame and touches no GL state.
            if (source.f_83920_ < 0) return false;

            return preserveFramebufferState(() -> {
                TextureTarget copyTarget = this.target;
                if (copyTarget == null) {
                    copyTarget = new TextureTarget(source.f_83915_, source.f_83916_, false, Minecraft.f_91002_);
                    this.target = copyTarget;
                } else if ((copyTarget.f_83915_ != source.f_83915_) || (copyTarget.f_83916_ != source.f_83916_)) {
                    copyTarget.m_83941_(source.f_83915_, source.f_83916_, Minecraft.f_91002_);
                }

                // Blit the color buffer of the source into the copy target
                GlStateManager.m_84486_(36008, source.f_83920_);
                GlStateManager.m_84486_(36009, copyTarget.f_83920_);
                GlStateManager.m_84188_(0, 0, source.f_83915_, source.f_83916_, 0, 0, source.f_83915_, source.f_83916_, 16384, 9728);
                return true;
            });
        }

        @Override
        public void readBack(@NotNull Consumer<NativeImage> imageConsumer) {
            TextureTarget frame = this.target;
            // Cleared before capture so the next copyFrom builds a fresh target, and release()
            // cannot destroy this one a second time.
            this.target = null;

            if (frame == null) {
                imageConsumer.accept(null);
                return;
            }

            NativeImage image;
            try {
                // The finally block destroys the target even if capture throws; that exception
                // then propagates, and readBackAndReset completes with null. The consumer receives
                // the image only after the target is destroyed.
                image = Screenshot.m_92279_(frame);
            } finally {
                destroySafely(frame);
            }
            imageConsumer.accept(image);
        }

        @Override
        public void release() {
            TextureTarget frame = this.target;
            this.target = null;
            if (frame != null) {
                preserveFramebufferState(() -> {
                    frame.m_83930_();
                    return null;
                });
            }
        }

        private static void destroySafely(@NotNull TextureTarget frame) {
            try {
                preserveFramebufferState(() -> {
                    frame.m_83930_();
                    return null;
                });
            } catch (RuntimeException ex) {
                LOGGER.warn("[FANCYMENU] Failed to release seamless world loading frame copy.", ex);
            }
        }

        /**
         * Reads two framebuffer values and the viewport before the action and restores them in
         * finally, so the caller's state comes back even when the action throws.
         */
        private static <T> T preserveFramebufferState(@NotNull Supplier<T> action) {
            int readFramebuffer = GlStateManager.m_84092_(36010);
            int drawFramebuffer = GlStateManager.m_84092_(36006);
            int viewportX = GlStateManager.Viewport.m_157126_();
            int viewportY = GlStateManager.Viewport.m_157127_();
            int viewportWidth = GlStateManager.Viewport.m_157128_();
            int viewportHeight = GlStateManager.Viewport.m_157129_();
            try {
                return action.get();
            } finally {
                GlStateManager.m_84486_(36008, readFramebuffer);
                GlStateManager.m_84486_(36009, drawFramebuffer);
                GlStateManager.m_84430_(viewportX, viewportY, viewportWidth, viewportHeight);
            }
        }

    }

    /**
     * Non-static so complete can lower the enclosing capture's pendingReadBacks.
     */
    private final class PendingReadBack {

        private final @NotNull Consumer<NativeImage> imageConsumer;
        private boolean completed;

        private PendingReadBack(@NotNull Consumer<NativeImage> imageConsumer) {
            this.imageConsumer = imageConsumer;
        }

        private void complete(@Nullable NativeImage image) {
            // Completes only once. An image arriving after that is closed here, since no consumer
            // will take it.
            if (this.completed) {
                if (image != null) image.close();
                return;
            }

            this.completed = true;
            SeamlessWorldFrameCapture.this.pendingReadBacks--;
            try {
                // Consumer exceptions are logged so they do not escape into readBack; the count
                // was already lowered before this call.
                this.imageConsumer.accept(image);
            } catch (RuntimeException ex) {
                LOGGER.warn("[FANCYMENU] Failed to handle seamless world loading screenshot.", ex);
            }
        }

    }

}
