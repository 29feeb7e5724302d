/*
 * Stand-in for the game's interface of things a screen renders.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

}
