/*
 * The bodies of the mod's mixin injections into the game client. The game calls these methods at
 * the points the mixins inject into: the start and end of a client tick, the start of a frame, and
 * before and after the current screen renders.
 */
package de.ixlevia.fancymenu.mixin.mixins.common.client;

import de.ixlevia.fancymenu.customization.global.SeamlessWorldFrameHandler;
import de.ixlevia.fancymenu.events.screen.RenderScreenEvent;
import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.rendering.RenderFrameCounter;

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

    public static void onRenderScreenPost(Screen screen, GuiGraphics graphics) {
        EventHandler.INSTANCE.postEvent(new RenderScreenEvent.Post(screen, graphics));
    }

}
