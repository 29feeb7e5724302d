/*
 * An Ogg Vorbis audio file played with OpenAL. A worker thread reads the file and decodes it with
 * stb_vorbis; the state queries finish the load on the calling thread, the client thread, which
 * uploads the samples to an OpenAL buffer played by one source. A missing or undecodable file, or
 * no sound device, fails for good; any other read error may be retried. stop() ends playback for
 * good and frees the OpenAL source and buffer.
 */
package de.ixlevia.fancymenu.util.resource.resources.audio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class OggAudio implements IAudio {

    /**
     * Started by the constructor; holds the decoded samples or the exception that ended the
     * worker.
     */
    private final @NotNull CompletableFuture<Samples> decoding;
    /**
     * Read only in play, so a change takes effect at the next play.
     */
    private @NotNull SoundSource soundChannel = SoundSource.MUSIC;
    /** 0 until the samples are uploaded, and again after stop(). */
    private int source;
    /**
     * Only meaningful while source is not 0; stop frees both together.
     */
    private int buffer;
    /**
     * Once set, finishLoading never tries again; a new load needs a new instance.
     */
    private boolean failed;
    private boolean failureRetryable;
    /**
     * Set by stop; it also keeps finishLoading from uploading, so an audio stopped before its
     * decode finished never creates OpenAL objects.
     */
    private boolean stopped;

    public OggAudio(@NotNull Path file) {
        this.decoding = CompletableFuture.supplyAsync(() -> decode(file));
    }

    @Override
    public boolean isReady() {
        // Checking readiness may itself create the OpenAL buffer and source, so this must run on
        // the thread that holds the OpenAL context.
        this.finishLoading();
        return this.source != 0;
    }

    @Override
    public boolean isLoadingFailed() {
        this.finishLoading();
        return this.failed;
    }

    @Override
    public boolean isLoadingFailureRetryable() {
        // Does not finish loading; it only has a meaning after isLoadingFailed returned true.
        return this.failureRetryable;
    }

    @Override
    public boolean isPlaying() {
        // isReady is checked first so the source state is never queried with source 0.
        return this.isReady() && (AL10.alGetSourcei(this.source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING);
    }

    @Override
    public boolean isPaused() {
        return this.isReady() && (AL10.alGetSourcei(this.source, AL10.AL_SOURCE_STATE) == AL10.AL_PAUSED);
    }

    @Override
    public void setSoundChannel(@NotNull SoundSource channel) {
        this.soundChannel = channel;
    }

    @Override
    public void play() {
        if (!this.isReady()) return;
        // The channel volume is read from the options at each play; a volume change during
        // playback reaches this source only at the next play.
        AL10.alSourcef(this.source, AL10.AL_GAIN, Minecraft.getInstance().f_91066_.getSoundSourceVolume(this.soundChannel));
        AL10.alSourcePlay(this.source);
    }

    @Override
    public void stop() {
        this.stopped = true;
        // Before the upload there is nothing to free; stopped alone keeps finishLoading from
        // creating it later.
        if (this.source == 0) return;
        AL10.alSourceStop(this.source);
        AL10.alDeleteSources(this.source);
        AL10.alDeleteBuffers(this.buffer);
        // With source 0 and stopped set, isReady stays false for good and finishLoading never
        // reloads.
        this.source = 0;
    }

    private void finishLoading() {
        // Returns early while stopped, already uploaded, failed or still decoding, so the join
        // below never blocks and the upload happens at most once.
        if (this.stopped || (this.source != 0) || this.failed || !this.decoding.isDone()) return;
        Samples samples;
        try {
            samples = this.decoding.join();
        } catch (CompletionException ex) {
            this.failed = true;
            // join wraps the worker's exception in a CompletionException. Only a read error,
            // wrapped by decode in UncheckedIOException, is retryable, unless the file does not
            // exist; a decode error (IllegalArgumentException) is final.
            this.failureRetryable = (ex.getCause() instanceof UncheckedIOException io) && !(io.getCause() instanceof NoSuchFileException);
            return;
        }
        // No current OpenAL context means no sound device; failureRetryable stays false, so this
        // failure is final.
        if (ALC10.alcGetCurrentContext() == 0L) {
            this.failed = true;
            return;
        }
        this.buffer = AL10.alGenBuffers();
        // Decode clamps channels to 1 or 2, so anything not mono is stereo, both as 16-bit
        // samples.
        AL10.alBufferData(this.buffer, (samples.channels() == 1) ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16, samples.data(), samples.sampleRate());
        this.source = AL10.alGenSources();
        AL10.alSourcei(this.source, AL10.AL_BUFFER, this.buffer);
    }

    /** Runs on the worker thread. */
    private static @NotNull Samples decode(@NotNull Path file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // stb_vorbis reads from native memory, so the bytes are copied into a direct buffer; the
        // outer finally frees it on every path, including a decode error.
        ByteBuffer encoded = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer error = stack.mallocInt(1);
            // Returns 0 on failure and writes the stb_vorbis error code into error.
            long decoder = STBVorbis.stb_vorbis_open_memory(encoded, error, null);
            if (decoder == 0L) throw new IllegalArgumentException("Not an Ogg Vorbis file (error " + error.get(0) + "): " + file);
            try {
                STBVorbisInfo info = STBVorbis.stb_vorbis_get_info(decoder, STBVorbisInfo.malloc(stack));
                // stb_vorbis mixes more than two channels down to stereo.
                int channels = Math.min(info.channels(), 2);
                // Samples per channel times channels times 2 bytes per short; a stereo file of
                // 44100 samples takes 176400 bytes, 88200 shorts.
                ShortBuffer data = ByteBuffer.allocateDirect(STBVorbis.stb_vorbis_stream_length_in_samples(decoder) * channels * 2)
                        .order(ByteOrder.nativeOrder()).asShortBuffer();
                // The call returns samples per channel, so multiplying by channels gives the
                // shorts written; the limit keeps the upload to decoded data, e.g. 44100 per
                // channel in stereo gives a limit of 88200.
                data.limit(STBVorbis.stb_vorbis_get_samples_short_interleaved(decoder, channels, data) * channels);
                return new Samples(channels, info.sample_rate(), data);
            } finally {
                STBVorbis.stb_vorbis_close(decoder);
            }
        } finally {
            MemoryUtil.memFree(encoded);
        }
    }

    /**
     * Carries the decoded data from the worker thread to the client thread through the future.
     */
    private record Samples(int channels, int sampleRate, @NotNull ShortBuffer data) {
    }

}
