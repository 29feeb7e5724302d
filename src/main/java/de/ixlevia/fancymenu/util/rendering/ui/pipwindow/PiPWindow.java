/*
 * A window above the screen: a title bar (icon, title, close button) over the body. Position and
 * size are in GUI units, title bar included.
 */
package de.ixlevia.fancymenu.util.rendering.ui.pipwindow;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.icon.MaterialIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PiPWindow {

    /** Also the size of the square close button at the right end of the title bar. */
    public static final int TITLE_BAR_HEIGHT = 15;

    @NotNull
    private final Component title;
    @NotNull
    private final PiPWindowBody body;
    @Nullable
    private MaterialIcons icon;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public PiPWindow(@NotNull Component title, int x, int y, int width, int height, @NotNull PiPWindowBody body) {
        this.title = title;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.body = body;
        body.window = this;
    }

    @NotNull
    public Component getTitle() {
        return this.title;
    }

    /** The icon is a blank placeholder: it only keeps room before the title. */
    public void setIcon(@Nullable MaterialIcons icon) {
        this.icon = icon;
    }

    @NotNull
    public PiPWindowBody getBody() {
        return this.body;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getBodyY() {
        return this.y + TITLE_BAR_HEIGHT;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return (mouseX >= this.x) && (mouseY >= this.y) && (mouseX < this.x + this.width) && (mouseY < this.y + this.height);
    }

    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        UIBase.UITheme theme = UIBase.getUITheme();
        graphics.fill(this.x, this.y, this.x + this.width, this.getBodyY(), theme.ui_interface_widget_background_color.getColorInt());
        int titleX = this.x + 4 + ((this.icon != null) ? TITLE_BAR_HEIGHT : 0);
        int textY = this.y + ((TITLE_BAR_HEIGHT - (int) UIBase.getUITextHeightNormal()) / 2);
        UIBase.renderText(graphics, this.title, titleX, textY, theme.ui_interface_generic_text_color.getColorInt());
        this.body.render(graphics, mouseX - this.x, mouseY - this.getBodyY(), partialTick);
    }

    /** A click on the close button closes the window and tells the body; a click on the body goes to it. */
    public void mouseClicked(double mouseX, double mouseY, int button) {
        if (mouseY < this.getBodyY()) {
            if ((button == 0) && (mouseX >= this.x + this.width - TITLE_BAR_HEIGHT)) {
                PiPWindowHandler.INSTANCE.closeWindow(this);
                this.body.onWindowClosedExternally();
            }
            return;
        }
        this.body.mouseClicked(mouseX - this.x, mouseY - this.getBodyY(), button);
    }

}
