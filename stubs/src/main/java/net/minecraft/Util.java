/*
 * Stand-in for the game's utilities: the millisecond clock.
 */
package net.minecraft;

public class Util {

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

}
