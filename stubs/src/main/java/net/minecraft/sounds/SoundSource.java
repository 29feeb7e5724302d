/*
 * Stand-in for the game's sound channels, each with its own volume in the options.
 */
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC
}
