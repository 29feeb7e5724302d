/*
 * Stand-in for the game's font: 6 units a character, 9 a line. It draws nothing.
 */
package net.minecraft.client;

public class Font {

    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

}
