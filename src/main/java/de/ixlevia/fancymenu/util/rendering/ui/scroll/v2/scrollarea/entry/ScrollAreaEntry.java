/*
 * One row of a scroll area, which places it before each render. A click selects a selectable entry
 * (alone in its area) and passes a clickable entry's click to onClick.
 */
package de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.entry;

import de.ixlevia.fancymenu.util.rendering.DrawableColor;
import de.ixlevia.fancymenu.util.rendering.ui.scroll.v2.scrollarea.ScrollArea;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

public abstract class ScrollAreaEntry {

    private static final DrawableColor HOVER_COLOR = DrawableColor.of(0x30FFFFFF);

    @NotNull
    protected final ScrollArea parent;
    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected boolean selected = false;
    private boolean selectable = true;
    private boolean clickable = true;
    @NotNull
    private Supplier<DrawableColor> backgroundColorNormal = () -> DrawableColor.FULLY_TRANSPARENT;
    @NotNull
    private Supplier<DrawableColor> backgroundColorHover = () -> HOVER_COLOR;

    protected ScrollAreaEntry(@NotNull ScrollArea parent, float width, float height) {
        this.parent = parent;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Whether a click plays the click sound; this client has no UI sounds. */
    public void setPlayClickSound(boolean playClickSound) {
    }

    public void setBackgroundColorNormal(@NotNull Supplier<DrawableColor> color) {
        this.backgroundColorNormal = color;
    }

    @NotNull
    public Supplier<DrawableColor> getBackgroundColorNormal() {
        return this.backgroundColorNormal;
    }

    /** Used while the pointer is on the entry, and while it is selected. */
    public void setBackgroundColorHover(@NotNull Supplier<DrawableColor> color) {
        this.backgroundColorHover = color;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.parent.isMouseOverInnerArea(mouseX, mouseY) && (mouseX >= this.x) && (mouseY >= this.y)
                && (mouseX < this.x + this.width) && (mouseY < this.y + this.height);
    }

    /** Whether some of the entry lies inside the area's inner bounds. */
    public boolean isInView() {
        return (this.y + this.height > this.parent.getInnerY()) && (this.y < this.parent.getInnerY() + this.parent.getInnerHeight());
    }

    /** Draws the background; subclasses draw their content after it. */
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.isInView()) return;
        boolean highlighted = this.selected || ((this.selectable || this.clickable) && this.isMouseOver(mouseX, mouseY));
        DrawableColor color = (highlighted ? this.backgroundColorHover : this.backgroundColorNormal).get();
        graphics.fill((int) this.x, (int) this.y, (int) (this.x + this.width), (int) (this.y + this.height), color.getColorInt());
    }

    /** Returns whether the entry took the click. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (this.selectable) {
            for (ScrollAreaEntry entry : this.parent.getEntries()) entry.selected = (entry == this);
        }
        if (this.clickable) this.onClick(this, mouseX, mouseY, button);
        return this.selectable || this.clickable;
    }

    public void onClick(@NotNull ScrollAreaEntry entry, double mouseX, double mouseY, int button) {
    }

}
