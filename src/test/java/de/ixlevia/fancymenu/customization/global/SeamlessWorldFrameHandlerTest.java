/*
 * Tests that SeamlessWorldFrameHandler saves the last frame copy of a world to a PNG when the
 * world is left. It drives a Minecraft in a temporary directory through joins, frames, window
 * resizes and disconnects, and checks the size of the saved image.
 */
package de.ixlevia.fancymenu.customization.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeamlessWorldFrameHandlerTest {

    @TempDir
    Path dir;

    @Test
    void leavingAWorldSavesItsLastFrameCopy() throws Exception {
        Minecraft minecraft = new Minecraft(this.dir.toFile(), 64, 48);
        SeamlessWorldFrameHandler.init();
        // The file the handler writes, under the game directory.
        File png = this.dir.resolve("config/fancymenu/seamless_world_loading.png").toFile();
        minecraft.setLevel(new ClientLevel());
        minecraft.runFrame();
        // Frames within a second copy once, so the frame after the resize keeps the 64x48 copy.
        minecraft.m_91268_().m_166447_(32, 24);
        minecraft.runFrame();
        // Disconnecting and running a frame writes the PNG at the size of the kept copy.
        minecraft.disconnect();
        minecraft.runFrame();
        BufferedImage image = ImageIO.read(png);
        assertEquals(List.of(64, 48), List.of(image.getWidth(), image.getHeight()));

        assertTrue(png.delete());
        // A second disconnect, without a world joined since the last one, writes nothing.
        minecraft.disconnect();
        minecraft.runFrame();
        assertFalse(png.exists());

        // Joining a new world discards the old world's 32x24 copy and copies at once.
        minecraft.setLevel(new ClientLevel());
        minecraft.runFrame();
        minecraft.m_91268_().m_166447_(16, 12);
        // Joining again while a world is loaded still counts as a new world.
        minecraft.setLevel(new ClientLevel());
        minecraft.runFrame();
        minecraft.disconnect();
        minecraft.runFrame();
        image = ImageIO.read(png);
        assertEquals(List.of(16, 12), List.of(image.getWidth(), image.getHeight()));
    }

}
