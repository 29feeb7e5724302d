/*
 * Stand-in for the game's random number source.
 */
package net.minecraft.util;

import java.util.Random;

public class RandomSource {

    private final Random random = new Random();

    /** A new random source. */
    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    /** A random int in [0, bound). */
    public int nextInt(int bound) {
        return this.random.nextInt(bound);
    }

}
