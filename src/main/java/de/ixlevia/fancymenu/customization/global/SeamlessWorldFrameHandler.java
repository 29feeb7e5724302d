/*
 * Keeps the last frame of the loaded world: while a world is loaded, each frame refreshes the
 * copy when due; when the world is left, the copy is saved as seamless_world_loading.png in the
 * config folder; joining a world throws any old copy away.
 */
package de.ixlevia.fancymenu.customization.global;

import com.mojang.blaze3d.platform.NativeImage;

import de.ixlevia.fancymenu.util.file.GameDirectoryUtils;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public final class SeamlessWorldFrameHandler {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final long READ_BACK_TIMEOUT_MS = 1_000L;

    private static @Nullable SeamlessWorldFrameCapture capture;
    private static @Nullable ClientLevel lastLevel;

    private SeamlessWorldFrameHandler() {
    }

    public static void init() {
        capture = SeamlessWorldFrameCapture.create();
        lastLevel = null;
    }

    /** Called at the start of every frame. */
    public static void onFrameStart() {
        SeamlessWorldFrameCapture frameCapture = capture;
        if (frameCapture == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level != lastLevel) {
            if (level == null) {
                File file = new File(GameDirectoryUtils.getGameDirectory(), "config/fancymenu/seamless_world_loading.png");
                frameCapture.readBackAndReset(image -> save(image, file));
                frameCapture.finishPendingReadBacks(READ_BACK_TIMEOUT_MS);
            } else {
                frameCapture.reset();
            }
            lastLevel = level;
        }
        if (level != null) frameCapture.copyFrameIfDue(minecraft.m_91385_());
    }

    private static void save(@Nullable NativeImage image, File file) {
        if (image == null) return;
        try (image) {
            Files.createDirectories(file.toPath().getParent());
            image.m_85066_(file.toPath());
        } catch (Exception ex) {
            LOGGER.error("[FANCYMENU] Failed to save seamless world loading screenshot: " + file, ex);
        }
    }

}
