/*
 * Stand-in for the game's screenshot grabber. Nothing is rendered, so a capture is a new blank
 * image of the target's size, owned by the caller.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {

    public static NativeImage m_92279_(RenderTarget target) {
        return new NativeImage(target.f_83915_, target.f_83916_, true);
    }

}
