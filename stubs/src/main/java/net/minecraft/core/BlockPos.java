/*
 * Stand-in for the game's block position: integer block coordinates, equal by value.
 */
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
