/*
 * Tests GlobalMenuMusicPlayer's tick cycle with a fake loader and a fake roll. It checks the start
 * delay, a picked track played on the music channel, and a rolled gap once the track ends. It also
 * covers skipping failed loads, a single retry of a retryable failure, and how stop and the sound
 * engine reset restart the delay. The loader records each source and hands out queued FakeAudio
 * objects. The roll records "min..max", returns the roll field for ranges starting at 0 (the track
 * pick) and returns 2 for any other range (the gap).
 */
package de.ixlevia.fancymenu.customization.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixlevia.fancymenu.util.resource.ResourceSupplier;
import de.ixlevia.fancymenu.util.resource.resources.audio.IAudio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

class GlobalMenuMusicPlayerTest {

    /** Audios handed out by the loader, in order; the source of each load and each roll are recorded. */
    private final Deque<FakeAudio> audios = new ArrayDeque<>();
    private final List<String> loaded = new ArrayList<>();
    private final List<String> rolls = new ArrayList<>();
    /**
     * The track index returned for the pick roll; 0 chooses "a" and 1 chooses "b".
     */
    private int roll;
    private final GlobalMenuMusicPlayer player = new GlobalMenuMusicPlayer(source -> {
        this.loaded.add(source);
        // The supplier is built on the queue's poll, which yields null once the queue is empty.
        return new ResourceSupplier<>(this.audios::poll);
    }, (min, max) -> {
        this.rolls.add(min + ".." + max);
        return (min == 0) ? this.roll : 2;
    });

    private void tick(int times, String... tracks) {
        // Passes the same track list on every tick.
        for (int i = 0; i < times; i++) this.player.tick(List.of(tracks));
    }

    @Test
    void playsAfterTheStartDelayThenAfterARolledGapAnotherTrack() {
        FakeAudio first = this.queue(new FakeAudio(true, false));
        // For START_DELAY_TICKS ticks nothing is loaded; the first load happens on the tick after
        // that.
        this.tick(GlobalMenuMusicPlayer.START_DELAY_TICKS, "a", "b");
        assertTrue(this.loaded.isEmpty());
        this.tick(1, "a", "b");
        assertEquals(List.of("a"), this.loaded);
        assertEquals(1, first.plays);
        assertEquals(SoundSource.MUSIC, first.channel);
        // An audio that is paused and not playing is not counted as finished, so five ticks pass
        // without a stop.
        first.playing = false;
        first.paused = true;
        this.tick(5, "a", "b");
        assertEquals(0, first.stops);
        first.paused = false;
        // Not playing and not paused counts as finished: the audio is stopped once and the gap is
        // rolled between 20 and 600, with 2 returned.
        this.tick(1, "a", "b");
        assertEquals(1, first.stops);
        assertEquals(List.of("0..1", "20..600"), this.rolls);
        // The roll picks "a" again, which was just played.
        this.queue(new FakeAudio(true, false));
        // The two gap ticks pass, and the third loads "b" even though the roll still returns 0.
        this.tick(3, "a", "b");
        assertEquals(List.of("a", "b"), this.loaded);
    }

    @Test
    void skipsFailedLoadsAndRetriesARetryableFailureOnce() {
        // The queue holds a failure that cannot be retried, a retryable failure, then an audio
        // that is not ready yet.
        this.queue(new FakeAudio(false, false)).failed = true;
        this.queue(new FakeAudio(false, true)).failed = true;
        FakeAudio retried = this.queue(new FakeAudio(false, false));
        // Skipped, a gap of 2, then the retryable failure waits for its retry, which is still loading.
        this.tick(GlobalMenuMusicPlayer.START_DELAY_TICKS + 1 + 5, "a");
        assertEquals(List.of("a", "a"), this.loaded);
        // The tick after the audio becomes ready plays it.
        retried.ready = true;
        this.tick(1, "a");
        assertEquals(1, retried.plays);
        // Ends; the next load fails retryably, then its retry fails too and the track is skipped.
        retried.playing = false;
        this.queue(new FakeAudio(false, true)).failed = true;
        FakeAudio retry = this.queue(new FakeAudio(false, true));
        FakeAudio next = this.queue(new FakeAudio(true, false));
        // The retry is still loading after five ticks; it then fails, and four ticks later the
        // next track has been loaded and played once.
        this.tick(5, "a");
        retry.failed = true;
        this.tick(4, "a");
        assertEquals(4, this.loaded.size());
        assertEquals(1, next.plays);
    }

    @Test
    void stopAndResetRestartTheDelay() {
        FakeAudio first = this.queue(new FakeAudio(true, false));
        // The first pick returns index 1, so "b" is played first.
        this.roll = 1;
        this.tick(GlobalMenuMusicPlayer.START_DELAY_TICKS + 1, "a", "b");
        // stop halts the playing audio and restarts the start delay, so no load happens during the
        // next START_DELAY_TICKS ticks.
        this.player.stop();
        assertEquals(1, first.stops);
        this.queue(new FakeAudio(true, false));
        this.tick(GlobalMenuMusicPlayer.START_DELAY_TICKS, "a", "b");
        assertEquals(1, this.loaded.size());
        // stop() keeps avoiding the last track ("b" rolled, "a" loaded); a reset does not.
        this.tick(1, "a", "b");
        // The reset forgets the last track, so roll 0 now loads "a" again.
        this.player.resetAfterSoundEngineReload();
        this.roll = 0;
        this.queue(new FakeAudio(true, false));
        this.tick(GlobalMenuMusicPlayer.START_DELAY_TICKS + 1, "a", "b");
        assertEquals(List.of("b", "a", "a"), this.loaded);
    }

    private FakeAudio queue(FakeAudio audio) {
        this.audios.add(audio);
        return audio;
    }

    /**
     * The IAudio methods return its flags. play and stop count their calls and set playing, and
     * the channel is kept for the assertions.
     */
    private static final class FakeAudio implements IAudio {
        boolean ready, retryable, failed, playing, paused;
        int plays, stops;
        SoundSource channel;

        FakeAudio(boolean ready, boolean retryable) {
            this.ready = ready;
            this.retryable = retryable;
        }

        @Override public boolean isReady() { return this.ready; }
        @Override public boolean isLoadingFailed() { return this.failed; }
        @Override public boolean isLoadingFailureRetryable() { return this.retryable; }
        @Override public boolean isPlaying() { return this.playing; }
        @Override public boolean isPaused() { return this.paused; }
        @Override public void setSoundChannel(SoundSource channel) { this.channel = channel; }
        @Override public void play() { this.plays++; this.playing = true; }
        @Override public void stop() { this.stops++; this.playing = false; }
    }

}
