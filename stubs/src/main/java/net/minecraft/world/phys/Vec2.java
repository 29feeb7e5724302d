/*
 * Stand-in for the game's 2D vector of floats; as a look rotation, x is the pitch and y the yaw
 * (degrees).
 */
package net.minecraft.world.phys;

public class Vec2 {

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
