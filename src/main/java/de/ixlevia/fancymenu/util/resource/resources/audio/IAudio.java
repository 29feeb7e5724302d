/*
 * An audio that plays on one sound channel, at the volume the options give that channel.
 */
package de.ixlevia.fancymenu.util.resource.resources.audio;

import de.ixlevia.fancymenu.util.resource.Resource;

import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.NotNull;

public interface IAudio extends Resource {

    boolean isPlaying();

    boolean isPaused();

    void setSoundChannel(@NotNull SoundSource channel);

    /** Does nothing until the audio is ready. */
    void play();

    void stop();

}
