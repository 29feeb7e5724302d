/*
 * Stand-in for the game's client-side world. No world is simulated.
 */
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
