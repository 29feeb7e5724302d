/*
 * Stand-in for the game's packed colour helpers.
 */
package net.minecraft.util;

public class FastColor {

    public static class ABGR32 {

        /** Swaps the red and blue bytes of a packed ARGB colour. */
        public static int fromArgb32(int argb) {
            return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
        }

    }

}
