/*
 * Stand-in for the game's math helpers.
 */
package net.minecraft.util;

public class Mth {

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
