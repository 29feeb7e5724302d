/*
 * Stand-in for the game's GL information helper. The CPU comes from the JVM and the OS; there is
 * no GPU, so the renderer and the GL version say so.
 */
package com.mojang.blaze3d.platform;

public class GlUtil {

    private static final String NO_GPU = "none (no GPU present)";

    public static String getCpuInfo() {
        return Runtime.getRuntime().availableProcessors() + "x " + System.getProperty("os.arch") + " (" + System.getProperty("os.name") + " " + System.getProperty("os.version") + ")";
    }

    public static String getRenderer() {
        return NO_GPU;
    }

    public static String getOpenGLVersion() {
        return NO_GPU;
    }

}
