/*
 * Plays the custom menu music. The tracks are read once at the start from
 * config/fancymenu/menu_music_tracks.txt in the game directory: one audio file path a line, relative
 * to the game directory; blank lines and lines starting with # are skipped, and without the file
 * there is no music. At the end of each client tick the player is ticked while a screen is open and
 * no world is loaded, else stopped.
 */
package de.ixlevia.fancymenu.customization.global;

import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.util.ScreenUtils;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.event.acara.EventListener;
import de.ixlevia.fancymenu.util.file.GameDirectoryUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public final class GlobalMenuMusicHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    private final GlobalMenuMusicPlayer player = new GlobalMenuMusicPlayer();
    private final @NotNull List<String> tracks;

    private GlobalMenuMusicHandler(@NotNull List<String> tracks) {
        this.tracks = tracks;
    }

    public static void init() {
        Path file = GameDirectoryUtils.getGameDirectory().toPath().resolve("config/fancymenu/menu_music_tracks.txt");
        EventHandler.INSTANCE.registerListenersOf(new GlobalMenuMusicHandler(readTracks(file)));
    }

    @EventListener
    public void onClientTickPost(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if ((ScreenUtils.getScreen() != null) && (minecraft.level == null)) {
            this.player.tick(this.tracks);
        } else {
            this.player.stop();
        }
    }

    private static @NotNull List<String> readTracks(@NotNull Path file) {
        if (!Files.exists(file)) return List.of();
        try {
            return Files.readAllLines(file).stream().map(String::strip).filter(line -> !line.isEmpty() && !line.startsWith("#")).toList();
        } catch (IOException ex) {
            LOGGER.warn("[FANCYMENU] Failed to read the menu music tracks: {}", file, ex);
            return List.of();
        }
    }

}
