/*
 * Supplies a resource that loads in the background. After a failure that may be retried it starts
 * one new load and hands out the failed resource until the new one is ready or failed too, so that a
 * caller gets the new instance only once it has finished loading.
 */
package de.ixlevia.fancymenu.util.resource;

import de.ixlevia.fancymenu.util.file.GameDirectoryUtils;
import de.ixlevia.fancymenu.util.resource.resources.audio.IAudio;
import de.ixlevia.fancymenu.util.resource.resources.audio.OggAudio;

import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceSupplier<R extends Resource> {

    private final @NotNull Supplier<R> loader;
    private @Nullable R current;
    private @Nullable R retry;

    /** The loader starts a new load each time it is called. */
    public ResourceSupplier(@NotNull Supplier<R> loader) {
        this.loader = Objects.requireNonNull(loader);
    }

    /** An Ogg Vorbis audio file; a relative path is resolved against the game directory. */
    public static @NotNull ResourceSupplier<IAudio> audio(@NotNull String source) {
        Path file = GameDirectoryUtils.getGameDirectory().toPath().resolve(source);
        return new ResourceSupplier<>(() -> new OggAudio(file));
    }

    /** Starts the load on the first call. */
    public @Nullable R get() {
        R resource = this.current;
        if (resource == null) {
            this.current = this.loader.get();
        } else if ((this.retry == null) && resource.isLoadingFailed() && resource.isLoadingFailureRetryable()) {
            this.retry = this.loader.get();
        }
        if ((this.retry != null) && (this.retry.isReady() || this.retry.isLoadingFailed())) {
            this.current = this.retry;
        }
        return this.current;
    }

}
