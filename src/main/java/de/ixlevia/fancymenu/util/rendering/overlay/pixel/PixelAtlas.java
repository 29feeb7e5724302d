/*
 * Bakes each sprite-and-palette pair once into shared page textures, row by row on shelves, and
 * tells where it sits. A pair is baked again when its page was closed.
 */
package de.ixlevia.fancymenu.util.rendering.overlay.pixel;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PixelAtlas {

    private static final Logger LOGGER = LogManager.getLogger();
    static final int PAGE_SIZE = 256;
    private static final PixelAtlas INSTANCE = new PixelAtlas();

    private final Map<Key, Entry> entries = new HashMap<>();
    /** The page new sprites are placed on. */
    @Nullable
    private Page page;

    @NotNull
    static PixelAtlas get() {
        return INSTANCE;
    }

    @Nullable
    Entry resolve(@NotNull PixelSprite sprite, @NotNull PixelPalette palette) {
        Key key = new Key(sprite, palette);
        Entry entry = this.entries.get(key);
        if (entry == null || (entry.page != null && entry.page.texture.isClosed())) {
            entry = this.bake(sprite, palette);
            this.entries.put(key, entry);
        }
        return entry;
    }

    /** Drops the entries whose page was closed. */
    void maintain() {
        this.entries.values().removeIf(entry -> entry.page != null && entry.page.texture.isClosed());
    }

    @NotNull
    private Entry bake(@NotNull PixelSprite sprite, @NotNull PixelPalette palette) {
        int width = sprite.width();
        int height = sprite.height();
        if (width > PAGE_SIZE || height > PAGE_SIZE) {
            // Remembered with no page, so the warning comes once.
            LOGGER.warn("[FANCYMENU] A {}x{} sprite is larger than an atlas page and is skipped", width, height);
            return new Entry(null, 0, 0);
        }
        Page page = this.page;
        if (page != null && page.x + width > PAGE_SIZE) {
            page.y += page.shelfHeight;
            page.x = 0;
            page.shelfHeight = 0;
        }
        if (page == null || page.texture.isClosed() || page.y + height > PAGE_SIZE) {
            page = this.page = new Page(PixelTextures.FACTORY.create("pixel_atlas_page", PAGE_SIZE, PAGE_SIZE));
        }
        Entry entry = new Entry(page, page.x, page.y);
        page.x += width;
        page.shelfHeight = Math.max(page.shelfHeight, height);
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = palette.color(sprite.pixels()[i]);
        }
        page.texture.write(colors, 0, width, entry.u, entry.v, width, height);
        page.texture.upload(entry.v, entry.v + height);
        return entry;
    }

    private record Key(@NotNull PixelSprite sprite, @NotNull PixelPalette palette) {
    }

    static final class Entry {

        /** Null when the sprite can't be placed. */
        @Nullable
        final Page page;
        final int u;
        final int v;

        private Entry(@Nullable Page page, int u, int v) {
            this.page = page;
            this.u = u;
            this.v = v;
        }

    }

    static final class Page {

        final PixelTexture texture;
        // The next free spot on the current shelf, and the shelf's height so far.
        private int x;
        private int y;
        private int shelfHeight;

        private Page(@NotNull PixelTexture texture) {
            this.texture = texture;
        }

    }

}
