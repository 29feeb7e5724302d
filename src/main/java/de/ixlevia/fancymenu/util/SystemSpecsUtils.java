/*
 * Static helpers that read CPU, GPU renderer and OpenGL version strings from GlUtil, with a
 * private constructor so the class cannot be instantiated.
 */
package de.ixlevia.fancymenu.util;

import com.mojang.blaze3d.platform.GlUtil;

import org.jetbrains.annotations.NotNull;

public final class SystemSpecsUtils {

    private SystemSpecsUtils() {
    }

    @NotNull
    public static String getCpuInfo() {
        return GlUtil.getCpuInfo();
    }

    @NotNull
    public static String getGpuRenderer() {
        return GlUtil.getRenderer();
    }

    @NotNull
    public static String getGpuDriverInfo() {
        // Driver information is the OpenGL version string that GlUtil reports.
        return GlUtil.getOpenGLVersion();
    }

}
