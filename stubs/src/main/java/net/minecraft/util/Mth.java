/*
 * Stand-in for the game's math helpers.
 */
package net.minecraft.util;

public class Mth {

    /** A random int in [min, max], both inclusive; min when max is not above it. */
    public static int m_216271_(RandomSource random, int min, int max) {
        return (min >= max) ? min : min + random.nextInt(max - min + 1);
    }

}
