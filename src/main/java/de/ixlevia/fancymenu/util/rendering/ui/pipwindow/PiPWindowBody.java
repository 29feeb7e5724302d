/*
 * The content of a window: a screen sized to the window's body, in body coordinates. A frame draws
 * the background, renderBody, the widgets, then renderLateBody.
 */
package de.ixlevia.fancymenu.util.rendering.ui.pipwindow;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PiPWindowBody extends Screen {

    /** Set when the body's window is created. */
    @Nullable
    PiPWindow window;

    protected PiPWindowBody(@NotNull Component title) {
        super(title);
    }

    @Nullable
    public PiPWindow getWindow() {
        return this.window;
    }

    /** Closes the window from inside; onWindowClosedExternally is not called. */
    public void closeWindow() {
        if (this.window != null) PiPWindowHandler.INSTANCE.closeWindow(this.window);
    }

    /** Called after the user closed the window through its close button. */
    public void onWindowClosedExternally() {
    }

    /** The top of content that has a label line above it. */
    public int getLabeledContentTop() {
        return 20 + (int) (UIBase.getUITextHeightNormal() + UIBase.getAreaLabelVerticalPadding());
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        this.renderBody(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderLateBody(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.f_96543_, this.f_96544_, UIBase.getUITheme().ui_interface_background_color.getColorInt());
    }

    /** Draws below the widgets. */
    public void renderBody(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Draws above the widgets. */
    public void renderLateBody(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

}
