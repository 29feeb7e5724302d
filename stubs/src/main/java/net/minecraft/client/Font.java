/*
 * Stand-in for the game's font. It draws nothing.
 */
package net.minecraft.client;

public class Font {
}
