/*
 * Checks that Minecraft.run posts ClientTickEvent.Pre and ClientTickEvent.Post on each tick until
 * stopped. It also checks that unregisterListenersOf removes only the listeners that
 * registerListenersOf added. Both listeners append to the shared seen list, and the final
 * assertion checks its order.
 */
package de.ixlevia.fancymenu.events.ticking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.event.acara.EventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class ClientTickEventTest {

    /**
     * Shared by both listeners; the order of its entries is the order in which the events arrived.
     */
    private final List<String> seen = new ArrayList<>();

    @EventListener
    public void onTickPre(ClientTickEvent.Pre event) {
        this.seen.add("pre");
    }

    @Test
    void theClientLoopPostsTickEventsUntilStopped() {
        Minecraft minecraft = new Minecraft(new File("."), 854, 480);
        // Registers onTickPre through its @EventListener annotation.
        EventHandler.INSTANCE.registerListenersOf(this);
        EventHandler.INSTANCE.registerListener(event -> {
            this.seen.add("post");
            // Stopping on the third tick ends the loop after that tick's frame.
            if (this.seen.size() == 6) minecraft.m_91395_();
        }, ClientTickEvent.Post.class);
        minecraft.run();
        EventHandler.INSTANCE.unregisterListenersOf(this);
        // The extra tick adds only "post": the lambda listener was registered separately and
        // stays, while onTickPre is gone.
        minecraft.tick();
        assertEquals(List.of("pre", "post", "pre", "post", "pre", "post", "post"), this.seen);
    }

}
