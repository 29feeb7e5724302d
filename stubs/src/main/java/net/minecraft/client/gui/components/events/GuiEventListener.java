/*
 * Stand-in for the game's interface of screen elements that take input.
 */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

}
