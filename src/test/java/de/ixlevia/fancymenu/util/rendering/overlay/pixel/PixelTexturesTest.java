/*
 * Checks PixelTextures. write copies a block of ARGB ints into a texture's native memory, stores
 * it as ABGR, and rejects blocks or sources out of range. Maintenance, which runs during
 * Minecraft.tick, releases a texture that hasn't been drawn for IDLE_RUNS_BEFORE_RELEASE runs.
 * storedPixel, which PixelGraphicsTest also uses, reads that memory through the texture's private
 * field named texture.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixlevia.fancymenu.mixin.mixins.common.client.IMixinNativeImage;

import java.io.File;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.junit.jupiter.api.Test;
import org.lwjgl.system.MemoryUtil;

class PixelTexturesTest {

    private final Minecraft minecraft = new Minecraft(new File("."), 854, 480);

    /** Reads one pixel of a texture's memory, as the pixel memory stores it. */
    static int storedPixel(PixelTexture texture, int x, int y) throws ReflectiveOperationException {
        // Assumes the texture's class declares a field named texture that holds a DynamicTexture.
        Field field = texture.getClass().getDeclaredField("texture");
        field.setAccessible(true);
        long pointer = ((IMixinNativeImage) ((DynamicTexture) field.get(texture)).getPixels()).get_pixels_FancyMenu();
        // Each pixel takes 4 bytes, hence the shift by 2; for (1, 2) in a 4-wide texture the
        // offset is (2 * 4 + 1) * 4 = 36.
        return MemoryUtil.memGetInt(pointer + ((long) (y * texture.width() + x) << 2));
    }

    @Test
    void writePutsArgbIntoMemoryAsAbgrAndRejectsBlocksOutside() throws ReflectiveOperationException {
        PixelTexture texture = PixelTextures.create("Write Test", 4, 3);
        // A 2x1 block at (1, 2) from source index 1.
        texture.write(new int[]{0, 0x11223344, 0x55667788}, 1, 3, 1, 2, 2, 1);
        // ARGB 0x11223344 is stored with its red and blue bytes swapped, as 0x11443322.
        assertEquals(0x11443322, storedPixel(texture, 1, 2));
        assertEquals(0x55887766, storedPixel(texture, 2, 2));
        // x 3 plus width 2 runs past the 4-wide edge.
        assertThrows(IllegalArgumentException.class, () -> texture.write(new int[8], 0, 2, 3, 0, 2, 1));
        // y 1 plus height 3 runs past the 3-high edge.
        assertThrows(IllegalArgumentException.class, () -> texture.write(new int[8], 0, 4, 0, 1, 1, 3));
        // The block fits the texture, but its second row starts at index 4 and needs index 5,
        // beyond the 5-long array.
        assertThrows(IllegalArgumentException.class, () -> texture.write(new int[5], 0, 4, 0, 0, 2, 2));
    }

    @Test
    void aTextureNotDrawnForTenMaintenanceRunsIsReleasedADrawnOneKept() throws ReflectiveOperationException {
        PixelTexture idle = PixelTextures.create("idle", 2, 2);
        PixelTexture drawn = PixelTextures.create("drawn", 2, 2);
        // Setting lastMaintenanceNanos back one interval before each tick makes every tick run
        // maintenance.
        Field clock = PixelTextures.class.getDeclaredField("lastMaintenanceNanos");
        clock.setAccessible(true);
        // The first run only takes back the "used" mark every new texture starts with.
        for (int run = 0; run <= PixelTextures.IDLE_RUNS_BEFORE_RELEASE; run++) {
            assertFalse(idle.isClosed());
            // Drawing on every run keeps drawn marked as used, so it is never released.
            drawn.draw(new GuiGraphics(), 0, 0, 2, 2, 0, 0, 2, 2, false, false, -1);
            clock.setLong(null, System.nanoTime() - PixelTextures.MAINTENANCE_INTERVAL_NANOS);
            this.minecraft.tick();
        }
        assertTrue(idle.isClosed());
        assertFalse(drawn.isClosed());
    }

}
