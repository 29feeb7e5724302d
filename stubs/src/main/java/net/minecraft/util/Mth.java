/*
 * Stand-in for the game's math helpers.
 */
package net.minecraft.util;

public class Mth {

    /** A random int in [min, max], both inclusive; min when max is not above it. */
    public static int m_216271_(RandomSource random, int min, int max) {
        return (min >= max) ? min : min + random.nextInt(max - min + 1);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    /** Radians. */
    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    /** Radians. */
    public static float sin(float value) {
        return (float) Math.sin(value);
    }

}
