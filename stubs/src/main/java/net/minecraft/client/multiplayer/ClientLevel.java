/*
 * Stand-in for the game's client-side world. No world is simulated: it only marks that one is loaded.
 */
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
