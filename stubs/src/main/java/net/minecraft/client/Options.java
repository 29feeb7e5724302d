/*
 * Stand-in for the game's options: the GUI scale option (0 = automatic) and the volume of each
 * sound channel (all 1.0).
 */
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {

    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private final Map<SoundSource, Float> soundSourceVolumes = new EnumMap<>(SoundSource.class);

    public Options() {
        for (SoundSource source : SoundSource.values()) this.soundSourceVolumes.put(source, 1.0F);
    }

    public OptionInstance<Integer> m_231928_() {
        return this.guiScale;
    }

    public float getSoundSourceVolume(SoundSource source) {
        return this.soundSourceVolumes.get(source);
    }

}
