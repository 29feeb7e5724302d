/*
 * Plays tracks from a caller-supplied list of audio sources one at a time, with a countdown of
 * idle ticks before each track. Each tick() call does one of three things: it watches the active
 * track until playback ends, it counts the delay down, or it loads and starts the next track. The
 * pick avoids repeating the previous index straight away. Loading goes through the supplier
 * factory and can take several ticks; a failed load is logged and skipped. Delays and picks come
 * from the injected range function, so tests can pass fixed values for both.
 */
package de.ixlevia.fancymenu.customization.global;

import de.ixlevia.fancymenu.util.resource.ResourceSupplier;
import de.ixlevia.fancymenu.util.resource.resources.audio.IAudio;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntBinaryOperator;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GlobalMenuMusicPlayer {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Delay bounds in ticks; START_DELAY_TICKS is the wait before the first track after
     * construction or stop().
     */
    static final int MIN_DELAY_TICKS = 20;
    static final int MAX_DELAY_TICKS = 600;
    static final int START_DELAY_TICKS = 100;

    private final @NotNull Function<String, ResourceSupplier<IAudio>> supplierFactory;
    /**
     * Called with (min, max); pickNextTrackIndex passes size - 1 as max and uses the result
     * directly as a list index.
     */
    private final @NotNull IntBinaryOperator randomInRange;

    private int delayTicks = START_DELAY_TICKS;
    /**
     * -1 means there is no previous track, so no index is avoided on the next pick.
     */
    private int lastTrackIndex = -1;
    private @Nullable String currentTrackSource;
    private @Nullable ResourceSupplier<IAudio> currentTrack;
    private @Nullable IAudio currentAudio;
    /**
     * True once play() was called. It decides whether tickCurrentTrack watches playback or keeps
     * polling the load, and whether releaseCurrentTrack calls stop().
     */
    private boolean currentTrackStarted = false;

    GlobalMenuMusicPlayer() {
        this(ResourceSupplier::audio, newRandomInRange());
    }

    GlobalMenuMusicPlayer(@NotNull Function<String, ResourceSupplier<IAudio>> supplierFactory, @NotNull IntBinaryOperator randomInRange) {
        this.supplierFactory = Objects.requireNonNull(supplierFactory);
        this.randomInRange = Objects.requireNonNull(randomInRange);
    }

    /**
     * The list is read only when a new track starts, so changing it never cuts off a playing
     * track. With an empty list the delay stays at 0 and every later tick tries again and starts
     * nothing.
     */
    void tick(@NotNull List<String> tracks) {
        if (this.currentTrack != null) {
            this.tickCurrentTrack();
            return;
        }
        if (this.delayTicks > 0) {
            this.delayTicks--;
            return;
        }
        this.startNextTrack(tracks);
    }

    /**
     * lastTrackIndex is kept, so the next pick still avoids the last track played.
     */
    void stop() {
        this.releaseCurrentTrack();
        this.delayTicks = START_DELAY_TICKS;
    }

    void resetAfterSoundEngineReload() {
        this.stop();
        this.lastTrackIndex = -1;
    }

    private void startNextTrack(@NotNull List<String> tracks) {
        if (tracks.isEmpty()) return;

        int index = this.pickNextTrackIndex(tracks.size());
        this.lastTrackIndex = index;
        this.currentTrackSource = tracks.get(index);
        this.currentTrack = this.supplierFactory.apply(this.currentTrackSource);
        this.currentAudio = null;
        this.currentTrackStarted = false;

        // Ticks the new track at once so an audio that is already ready starts in this same tick.
        this.tickCurrentTrack();
    }

    private void tickCurrentTrack() {
        ResourceSupplier<IAudio> track = Objects.requireNonNull(this.currentTrack);
        if (this.currentTrackStarted) {
            IAudio audio = this.currentAudio;
            // Paused counts as still running, so the gap delay does not begin while playback is
            // paused.
            if ((audio == null) || !audio.isReady() || (!audio.isPlaying() && !audio.isPaused())) {
                this.finishCurrentTrack();
            }
            return;
        }

        // Kept to tell a second load attempt apart from the first failure.
        IAudio previousAudio = this.currentAudio;
        IAudio audio = track.get();
        this.currentAudio = audio;

        if (audio == null) {
            this.skipCurrentTrack();
            return;
        }

        if (audio.isReady()) {
            audio.setSoundChannel(SoundSource.MUSIC);
            audio.play();
            this.currentTrackStarted = true;
            return;
        }

        // An audio that is neither ready nor failed is left alone; the next tick calls get()
        // again.
        if (audio.isLoadingFailed()) {
            // A new audio instance that failed again means the supplier already retried once
            boolean failedAgainAfterRetry = (previousAudio != null) && (audio != previousAudio);
            if (!audio.isLoadingFailureRetryable() || failedAgainAfterRetry) {
                this.skipCurrentTrack();
            }
        }
    }

    private void skipCurrentTrack() {
        LOGGER.warn("[FANCYMENU] Failed to load custom menu music track: {}", this.currentTrackSource);
        this.finishCurrentTrack();
    }

    private void finishCurrentTrack() {
        this.releaseCurrentTrack();
        // Each gap between tracks is a fresh roll, e.g. between 20 and 600 ticks.
        this.delayTicks = this.randomInRange.applyAsInt(MIN_DELAY_TICKS, MAX_DELAY_TICKS);
    }

    private void releaseCurrentTrack() {
        IAudio audio = this.currentAudio;
        if ((audio != null) && this.currentTrackStarted) {
            audio.stop();
        }
        this.currentTrackSource = null;
        this.currentTrack = null;
        this.currentAudio = null;
        this.currentTrackStarted = false;
    }

    /**
     * Example: size 3, last index 2, roll 2 gives (2 + 1) % 3 = 0. A single-track list always
     * returns 0, so that track repeats.
     */
    private int pickNextTrackIndex(int size) {
        if (size <= 1) return 0;

        int index = this.randomInRange.applyAsInt(0, size - 1);
        if (index == this.lastTrackIndex) {
            index = (index + 1) % size;
        }
        return index;
    }

    private static @NotNull IntBinaryOperator newRandomInRange() {
        RandomSource random = RandomSource.m_216327_();
        return (min, max) -> Mth.m_216271_(random, min, max);
    }

}
