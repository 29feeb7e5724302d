/*
 * Stand-in for the game's sound engine: at client start it opens the default OpenAL device and makes
 * a context on it current, so that sounds can play; one device serves every client started in the
 * same process. Without a device it logs a warning, and no audio can load.
 */
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class SoundEngine {

    private static final Logger LOGGER = LogManager.getLogger();

    public SoundEngine() {
        if (ALC10.alcGetCurrentContext() != 0L) return;
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        long context = (device == 0L) ? 0L : ALC10.alcCreateContext(device, (IntBuffer) null);
        if ((context == 0L) || !ALC10.alcMakeContextCurrent(context)) {
            LOGGER.warn("Failed to open the OpenAL device, sounds are disabled");
            return;
        }
        AL.createCapabilities(ALC.createCapabilities(device));
    }

}
