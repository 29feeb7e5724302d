/*
 * An area with a 1-unit border that stacks its entries top to bottom, lays them out each frame and
 * scrolls them with the wheel: vertically while they are taller than the area, else sideways if
 * the horizontal scroll bar is active. A click goes to the entry below the pointer.
 */
package de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry.ScrollAreaEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;

import org.jetbrains.annotations.NotNull;

/**
 * x, y, width and height always hold the outer box, border included; the inner area is one unit in
 * from each side.
 */
public class ScrollArea implements Renderable, GuiEventListener {

    private static final float BORDER = 1;
    private static final float SCROLL_STEP = 10;

    /**
     * makeEntriesWidthOfArea wins over makeAllEntriesWidthOfWidestEntry; with neither set, entry
     * widths are left as they are.
     */
    public boolean makeEntriesWidthOfArea = false;
    public boolean makeAllEntriesWidthOfWidestEntry = false;
    /**
     * While inactive, clampScroll pins scrollX to 0, so sideways wheel input has no effect.
     */
    public final ScrollBar horizontalScrollBar = new ScrollBar();
    private final List<ScrollAreaEntry> entries = new ArrayList<>();
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * The offsets are subtracted from the inner position when entries are laid out, and
     * clampScroll keeps them between 0 and the content size minus the inner size.
     */
    private float scrollX;
    private float scrollY;
    /** With a blurred window background the area draws no background of its own. */
    private boolean setupForBlurInterface;

    public ScrollArea(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSetupForBlurInterface(boolean setupForBlurInterface) {
        this.setupForBlurInterface = setupForBlurInterface;
    }

    /** With includeBorder the position is that of the border, else that of the inner area. */
    public void setX(float x, boolean includeBorder) {
        // For example, setX(20, false) stores 19, so getInnerX() returns 20.
        this.x = includeBorder ? x : (x - BORDER);
    }

    public void setY(float y, boolean includeBorder) {
        this.y = includeBorder ? y : (y - BORDER);
    }

    /** Likewise the size. */
    public void setWidth(float width, boolean includeBorder) {
        // For example, setWidth(100, false) stores 102, so getInnerWidth() returns 100.
        this.width = includeBorder ? width : (width + (2 * BORDER));
    }

    public void setHeight(float height, boolean includeBorder) {
        this.height = includeBorder ? height : (height + (2 * BORDER));
    }

    public float getInnerX() {
        return this.x + BORDER;
    }

    public float getInnerY() {
        return this.y + BORDER;
    }

    public float getInnerWidth() {
        return this.width - (2 * BORDER);
    }

    public float getInnerHeight() {
        return this.height - (2 * BORDER);
    }

    @NotNull
    public List<ScrollAreaEntry> getEntries() {
        return this.entries;
    }

    public void clearEntries() {
        this.entries.clear();
    }

    public void addEntry(@NotNull ScrollAreaEntry entry) {
        this.entries.add(entry);
    }

    /**
     * The width of the widest entry, or 0 with no entries.
     */
    private float getContentWidth() {
        float widest = 0;
        for (ScrollAreaEntry entry : this.entries) widest = Math.max(widest, entry.getWidth());
        return widest;
    }

    private float getContentHeight() {
        float sum = 0;
        for (ScrollAreaEntry entry : this.entries) sum += entry.getHeight();
        return sum;
    }

    private void clampScroll() {
        // When the content is shorter than the area the upper bound goes negative, and the outer
        // max turns it into 0. With content 50 and inner 100, min gives -50 and max gives 0; with
        // content 300 and inner 100, scrollY stays within 0..200.
        this.scrollY = Math.max(0, Math.min(this.scrollY, this.getContentHeight() - this.getInnerHeight()));
        this.scrollX = this.horizontalScrollBar.active ? Math.max(0, Math.min(this.scrollX, this.getContentWidth() - this.getInnerWidth())) : 0;
    }

    public boolean isMouseOverInnerArea(double mouseX, double mouseY) {
        return (mouseX >= this.getInnerX()) && (mouseY >= this.getInnerY())
                && (mouseX < this.getInnerX() + this.getInnerWidth()) && (mouseY < this.getInnerY() + this.getInnerHeight());
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.setupForBlurInterface) {
            graphics.fill((int) this.x, (int) this.y, (int) (this.x + this.width), (int) (this.y + this.height),
                    UIBase.getUITheme().ui_interface_widget_background_color.getColorInt());
        }
        // Measured before any widths are forced, so the widest entry is found from the widths the
        // entries had last frame.
        float widest = this.getContentWidth();
        this.clampScroll();
        float entryY = this.getInnerY() - this.scrollY;
        // Iterates a copy, so an entry's render can change the list without breaking this loop.
        for (ScrollAreaEntry entry : List.copyOf(this.entries)) {
            if (this.makeEntriesWidthOfArea) {
                entry.setWidth(this.getInnerWidth());
            } else if (this.makeAllEntriesWidthOfWidestEntry) {
                entry.setWidth(widest);
            }
            entry.setX(this.getInnerX() - this.scrollX);
            entry.setY(entryY);
            // Each entry starts where the previous one ends, using the height read before that
            // entry renders.
            entryY += entry.getHeight();
            entry.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks on the border or outside are ignored; the first entry under the pointer gets the
        // click, and its result is returned.
        if (!this.isMouseOverInnerArea(mouseX, mouseY)) return false;
        for (ScrollAreaEntry entry : List.copyOf(this.entries)) {
            if (entry.isMouseOver(mouseX, mouseY)) return entry.mouseClicked(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (!this.isMouseOverInnerArea(mouseX, mouseY)) return false;
        // A delta of 1 at scrollY 30 gives 20, so wheel-up moves toward the top; content that fits
        // vertically sends the wheel to scrollX instead.
        if (this.getContentHeight() > this.getInnerHeight()) {
            this.scrollY -= (float) (delta * SCROLL_STEP);
        } else {
            this.scrollX -= (float) (delta * SCROLL_STEP);
        }
        this.clampScroll();
        // Returns true even when clamping left the offsets unchanged, so a wheel turn over the
        // inner area is always consumed.
        return true;
    }

    /**
     * Holds only the flag that enables sideways scrolling.
     */
    public static class ScrollBar {
        public boolean active = true;
    }

}
