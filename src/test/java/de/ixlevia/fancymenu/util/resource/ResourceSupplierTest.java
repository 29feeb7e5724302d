/*
 * Loads a small OGG file from the test classpath and waits for it to become ready. It then plays
 * the file on the music channel until playback stops by itself, and checks that stopping leaves it
 * not ready. A path that doesn't exist must end in a load failure marked as not retryable. waitFor
 * polls each condition, because none of these states is expected right after its call.
 */
package de.ixlevia.fancymenu.util.resource;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixlevia.fancymenu.util.resource.resources.audio.IAudio;

import java.io.File;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

class ResourceSupplierTest {

    @Test
    void anOggFileBecomesReadyPlaysAndEndsAndAMissingOneFailsForGood() throws Exception {
        // The client is built before any resource is requested; the object itself is not kept.
        new Minecraft(new File("."), 854, 480);
        ResourceSupplier<IAudio> supplier = ResourceSupplier.audio(Path.of(this.getClass().getResource("/audio/tone.ogg").toURI()).toString());
        waitFor(() -> supplier.get().isReady());
        IAudio audio = supplier.get();
        audio.setSoundChannel(SoundSource.MUSIC);
        audio.play();
        assertTrue(audio.isPlaying());
        waitFor(() -> !audio.isPlaying());
        audio.stop();
        assertFalse(audio.isReady());

        IAudio missing = ResourceSupplier.audio("missing.ogg").get();
        waitFor(missing::isLoadingFailed);
        assertFalse(missing.isLoadingFailureRetryable());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about 5 seconds in all; the final assert fails the test if
        // the condition still doesn't hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

}
