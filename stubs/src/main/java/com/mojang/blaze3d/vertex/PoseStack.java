/*
 * Stand-in for the game's pose stack: the current pose, an identity matrix to start with.
 */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {

    private final Pose last = new Pose();

    public Pose last() {
        return this.last;
    }

    public static final class Pose {

        private final Matrix4f pose = new Matrix4f();

        public Matrix4f pose() {
            return this.pose;
        }

    }

}
