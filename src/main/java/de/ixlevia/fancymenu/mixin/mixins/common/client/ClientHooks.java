/*
 * The bodies of the mod's mixin injections into the game client. The game calls these methods at
 * the points the mixins inject into: the start and end of a client tick, the start of a frame,
 * before and after the current screen renders, and the mouse and keyboard input. An input method
 * returns true when the mod's windows took the input, so that the game does not pass it on to the
 * screen. Mouse positions are in GUI units.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

import de.ixlevia.fancymenu.customization.global.SeamlessWorldFrameHandler;
import de.ixlevia.fancymenu.customization.overlay.CustomizationOverlay;
import de.ixlevia.fancymenu.events.screen.RenderScreenEvent;
import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.rendering.RenderFrameCounter;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ClientHooks {

    private ClientHooks() {
    }

    public static void onClientTickStart() {
        EventHandler.INSTANCE.postEvent(new ClientTickEvent.Pre());
    }

    public static void onClientTickEnd() {
        EventHandler.INSTANCE.postEvent(new ClientTickEvent.Post());
    }

    public static void onFrameStart() {
        RenderFrameCounter.onFrameStart();
        SeamlessWorldFrameHandler.onFrameStart();
    }

    public static void onRenderScreenPre(Screen screen, GuiGraphics graphics) {
        EventHandler.INSTANCE.postEvent(new RenderScreenEvent.Pre(screen, graphics));
    }

    /** The windows render after the screen. */
    public static void onRenderScreenPost(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        EventHandler.INSTANCE.postEvent(new RenderScreenEvent.Post(screen, graphics));
        PiPWindowHandler.INSTANCE.renderWindows(graphics, mouseX, mouseY, partialTick);
    }

    /** A click goes to the windows, else to the menu bar. */
    public static boolean onMouseClicked(double mouseX, double mouseY, int button) {
        return PiPWindowHandler.INSTANCE.mouseClicked(mouseX, mouseY, button) || CustomizationOverlay.mouseClicked(mouseX, mouseY, button);
    }

    public static boolean onMouseReleased(double mouseX, double mouseY, int button) {
        return PiPWindowHandler.INSTANCE.mouseReleased(mouseX, mouseY, button);
    }

    public static boolean onMouseMoved(double mouseX, double mouseY) {
        return PiPWindowHandler.INSTANCE.mouseMoved(mouseX, mouseY);
    }

    public static boolean onMouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return PiPWindowHandler.INSTANCE.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public static boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        return PiPWindowHandler.INSTANCE.mouseScrolled(mouseX, mouseY, delta);
    }

    public static boolean onKeyPressed(int keyCode, int scanCode, int modifiers) {
        return PiPWindowHandler.INSTANCE.keyPressed(keyCode, scanCode, modifiers);
    }

    public static boolean onCharTyped(char c, int modifiers) {
        return PiPWindowHandler.INSTANCE.charTyped(c, modifiers);
    }

}
