/*
 * Runs tasks, queued from any thread, on the client thread at the start or end of the next client
 * tick. A task queued while the queue drains runs on the following tick.
 */
package de.ixlevia.fancymenu.util.threading;

import de.ixlevia.fancymenu.events.ticking.ClientTickEvent;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public final class MainThreadTaskExecutor {

    private static final Logger LOGGER = LogManager.getLogger();

    static {
        EventHandler.INSTANCE.registerListener(event -> ExecuteTiming.PRE_CLIENT_TICK.runQueued(), ClientTickEvent.Pre.class);
        EventHandler.INSTANCE.registerListener(event -> ExecuteTiming.POST_CLIENT_TICK.runQueued(), ClientTickEvent.Post.class);
    }

    private MainThreadTaskExecutor() {
    }

    public static void executeInMainThread(@NotNull Runnable task, @NotNull ExecuteTiming timing) {
        timing.queue.add(task);
    }

    public enum ExecuteTiming {

        PRE_CLIENT_TICK,
        POST_CLIENT_TICK;

        private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

        private void runQueued() {
            for (int count = this.queue.size(); count > 0; count--) {
                Runnable task = this.queue.poll();
                if (task == null) return;
                try {
                    task.run();
                } catch (RuntimeException ex) {
                    LOGGER.error("[FANCYMENU] A task queued for the client thread failed.", ex);
                }
            }
        }

    }

}
