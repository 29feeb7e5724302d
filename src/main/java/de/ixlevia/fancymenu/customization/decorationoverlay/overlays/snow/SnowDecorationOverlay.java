/*
 * Falling snow: flakes placed with PixelRandom fall at their own pace times the speed property,
 * drift sideways and start again above the screen once they fell out of it.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow;

import de.ixlevia.fancymenu.customization.decorationoverlay.PixelDecorationOverlay;
import de.ixlevia.fancymenu.util.properties.Property;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelGraphics;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelPalette;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelRandom;
import de.ixlevia.fancymenu.util.rendering.overlay.pixel.PixelSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class SnowDecorationOverlay extends PixelDecorationOverlay<SnowDecorationOverlay> {

    /** A small cross: a white centre with paler arms. */
    private static final PixelSprite FLAKE = new PixelSprite(3, 3, new int[]{0, 2, 0, 2, 1, 2, 0, 2, 0});
    private static final PixelPalette PALETTE = new PixelPalette(0xFFFFFFFF, 0xA0E8F0FF);
    /** One flake per this many GUI pixels of the screen. */
    private static final int PIXELS_PER_FLAKE = 400;

    public final Property<Float> speed = this.putProperty(Property.floatProperty("speed", 1.0F));

    private final Random random = PixelRandom.create();
    private final List<Flake> flakes = new ArrayList<>();
    private int width = -1;
    private int height = -1;

    @Override
    protected void update(int width, int height) {
        super.update(width, height);
        // A new screen size scatters a new set of flakes over the whole screen.
        if ((width != this.width) || (height != this.height)) {
            this.width = width;
            this.height = height;
            this.flakes.clear();
            for (int i = Math.max(1, width * height / PIXELS_PER_FLAKE); i > 0; i--) {
                this.flakes.add(new Flake(this.random.nextFloat() * width, this.random.nextFloat() * height,
                        0.3F + this.random.nextFloat() * 0.5F, (this.random.nextFloat() - 0.5F) * 0.3F));
            }
        }
        for (Flake flake : this.flakes) {
            flake.y += flake.fall * this.speed.get();
            flake.x += flake.drift;
            if (flake.y >= height) {
                flake.y = -FLAKE.height();
                flake.x = this.random.nextFloat() * width;
            }
            // Flakes drifting out at one side come back at the other.
            if (flake.x < -FLAKE.width()) flake.x += width + FLAKE.width();
            else if (flake.x >= width) flake.x -= width + FLAKE.width();
        }
    }

    @Override
    protected void draw(@NotNull PixelGraphics graphics) {
        for (Flake flake : this.flakes) {
            graphics.sprite(FLAKE, PALETTE, Math.round(flake.x), Math.round(flake.y));
        }
    }

    private static final class Flake {

        private float x;
        private float y;
        private final float fall;
        private final float drift;

        private Flake(float x, float y, float fall, float drift) {
            this.x = x;
            this.y = y;
            this.fall = fall;
            this.drift = drift;
        }

    }

}
