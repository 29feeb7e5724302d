/*
 * Stand-in for the game's shader program. Nothing is compiled.
 */
package net.minecraft.client.renderer;

public class ShaderInstance {
}
