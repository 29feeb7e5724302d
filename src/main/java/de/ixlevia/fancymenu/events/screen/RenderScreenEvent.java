/*
 * Carries the screen and the GuiGraphics of one render pass to listeners. Pre and Post differ only
 * by type: EventHandler matches listeners with isInstance, so a listener for Pre or Post gets just
 * that phase, while one registered for RenderScreenEvent itself gets both.
 */
package de.ixlevia.fancymenu.events.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.NotNull;

/**
 * Posted before ({@link Pre}) and after ({@link Post}) the current screen renders.
 */
public class RenderScreenEvent {

    @NotNull
    private final Screen screen;
    @NotNull
    private final GuiGraphics graphics;

    /**
     * Protected, so every event is built as a Pre or a Post.
     */
    protected RenderScreenEvent(@NotNull Screen screen, @NotNull GuiGraphics graphics) {
        this.screen = screen;
        this.graphics = graphics;
    }

    @NotNull
    public Screen getScreen() {
        return this.screen;
    }

    @NotNull
    public GuiGraphics getGraphics() {
        return this.graphics;
    }

    public static class Pre extends RenderScreenEvent {
        public Pre(@NotNull Screen screen, @NotNull GuiGraphics graphics) {
            super(screen, graphics);
        }
    }

    public static class Post extends RenderScreenEvent {
        public Post(@NotNull Screen screen, @NotNull GuiGraphics graphics) {
            super(screen, graphics);
        }
    }

}
