package de.ixlevia.fancymenu.util.file;

import java.io.File;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;

public final class GameDirectoryUtils {

    private GameDirectoryUtils() {
    }

    /** The game (instance) directory of the running client. */
    @NotNull
    public static File getGameDirectory() {
        return Minecraft.getInstance().gameDirectory;
    }

}
