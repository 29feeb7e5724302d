/*
 * Tests SeamlessWorldFrameCapture with a fake FrameCopy, a clock read from the now field, and a
 * GPU task runner that adds 100 ms per run. It checks the copy interval, release on reset and on
 * empty copies, how read-backs complete (including a failure, a missed deadline and a second late
 * completion), and that the capture from create restores GL state after a copy.
 */
package de.ixlevia.fancymenu.customization.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinNativeImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class SeamlessWorldFrameCaptureTest {

    /** Counts copies and releases; readBack throws the set failure, else keeps the callback. */
    private static final class FakeCopy implements SeamlessWorldFrameCapture.FrameCopy {
        /**
         * copyFrom returns this flag; when it is false, the copy has produced no frame.
         */
        boolean frame = true;
        RuntimeException failure;
        int copies;
        int releases;
        Consumer<NativeImage> callback;

        public boolean copyFrom(RenderTarget source) {
            this.copies++;
            return this.frame;
        }

        /**
         * When no failure is set, the callback is kept so the test can complete the read-back
         * later, possibly more than once.
         */
        public void readBack(Consumer<NativeImage> imageConsumer) {
            if (this.failure != null) throw this.failure;
            this.callback = imageConsumer;
        }

        public void release() {
            this.releases++;
        }
    }

    private long now;
    private final FakeCopy copy = new FakeCopy();
    // Each run of the GPU task runner advances the clock by 100 ms.
    private final SeamlessWorldFrameCapture capture = new SeamlessWorldFrameCapture(() -> this.copy, () -> this.now, () -> this.now += 100);
    private final RenderTarget source = new RenderTarget(4, 2);
    private final List<NativeImage> received = new ArrayList<>();

    @Test
    void copiesAtMostOncePerIntervalUntilReset() {
        // The first copy happens at 5000. At 5999 the interval has not passed, and at 6000 it has,
        // so copies are at least 1000 ms apart.
        this.now = 5000;
        this.capture.copyFrameIfDue(this.source);
        this.now = 5999;
        this.capture.copyFrameIfDue(this.source);
        assertEquals(1, this.copy.copies);
        this.now = 6000;
        this.capture.copyFrameIfDue(this.source);
        assertEquals(2, this.copy.copies);
        // reset releases the held copy and clears the timing, so the next call copies at once at
        // the same time.
        this.capture.reset();
        assertEquals(1, this.copy.releases);
        this.capture.copyFrameIfDue(this.source);
        assertEquals(3, this.copy.copies);
    }

    @Test
    void emptyCopiesAreReleasedAndFailedReadBacksCompleteWithNull() {
        // An empty copy gives readBackAndReset false. The copy is released and the consumer is
        // never called.
        this.copy.frame = false;
        this.capture.copyFrameIfDue(this.source);
        assertFalse(this.capture.readBackAndReset(this.received::add));
        assertEquals(1, this.copy.releases);
        assertEquals(List.of(), this.received);

        this.copy.frame = true;
        // When readBack throws, readBackAndReset still returns true and the consumer receives
        // null, so no read-back is left pending.
        this.copy.failure = new IllegalStateException("lost");
        this.capture.copyFrameIfDue(this.source);
        assertTrue(this.capture.readBackAndReset(this.received::add));
        assertEquals(Collections.singletonList(null), this.received);
        assertFalse(this.capture.hasPendingReadBacks());
    }

    @Test
    void waitingGivesUpAtTheDeadlineAndLateSecondCompletionsAreClosed() {
        this.capture.copyFrameIfDue(this.source);
        assertTrue(this.capture.readBackAndReset(this.received::add));
        this.now = 1000;
        // From 1000 with a 500 ms limit, the runner runs five times, bringing the clock to 1500.
        // The callback never ran, so the read-back is still pending.
        this.capture.finishPendingReadBacks(500);
        assertEquals(1500, this.now);
        assertTrue(this.capture.hasPendingReadBacks());

        NativeImage image = new NativeImage(1, 1, true);
        NativeImage late = new NativeImage(1, 1, true);
        // Only the first completion is delivered. The late image's pixel address reads 0, showing
        // it was closed, while the delivered image is the consumer's to close.
        this.copy.callback.accept(image);
        this.copy.callback.accept(late);
        assertEquals(List.of(image), this.received);
        assertFalse(this.capture.hasPendingReadBacks());
        assertEquals(0L, ((IMixinNativeImage) late).get_pixels_FancyMenu());
        image.close();
    }

    @Test
    void createdCaptureRestoresFramebufferBindingsAndViewportAfterACopy() {
        // Sets two framebuffer bindings to 7 and 8 and the viewport to 1, 2, 3, 4. After a copy
        // from the capture that create builds, the test reads them back and expects the same
        // values.
        GlStateManager.m_84486_(36008, 7);
        GlStateManager.m_84486_(36009, 8);
        GlStateManager.m_84430_(1, 2, 3, 4);
        SeamlessWorldFrameCapture.create().copyFrameIfDue(this.source);
        assertEquals(List.of(7, 8, 1, 2, 3, 4), List.of(GlStateManager.m_84092_(36010), GlStateManager.m_84092_(36006),
                GlStateManager.Viewport.m_157126_(), GlStateManager.Viewport.m_157127_(), GlStateManager.Viewport.m_157128_(), GlStateManager.Viewport.m_157129_()));
    }

}
