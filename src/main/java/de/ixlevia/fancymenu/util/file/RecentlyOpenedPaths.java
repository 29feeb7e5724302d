/*
 * Keeps a shared list of opened real paths, each with an expiry ten seconds after it is added,
 * which ProtectedGameFiles.checkChange queries to refuse changes at or above them. Every access
 * holds the list's monitor, and both add and isOpenedAtOrBelow remove expired entries first.
 */
package de.ixlevia.fancymenu.util.file;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

final class RecentlyOpenedPaths {

    private static final long LOCK_DURATION_NANOS = TimeUnit.SECONDS.toNanos(10);
    private static final List<OpenedPath> OPENED_PATHS = new ArrayList<>();

    private RecentlyOpenedPaths() {
    }

    static void add(@NotNull Path realPath) {
        long now = System.nanoTime();
        synchronized (OPENED_PATHS) {
            removeExpired(now);
            OPENED_PATHS.add(new OpenedPath(realPath, now + LOCK_DURATION_NANOS));
        }
    }

    static boolean isOpenedAtOrBelow(@NotNull Path realPath) {
        long now = System.nanoTime();
        synchronized (OPENED_PATHS) {
            removeExpired(now);
            for (OpenedPath openedPath : OPENED_PATHS) {
                if (openedPath.realPath.startsWith(realPath)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static void removeExpired(long now) {
        // Subtracting before comparing keeps the expiry test correct even when System.nanoTime
        // values wrap around.
        OPENED_PATHS.removeIf(openedPath -> (now - openedPath.expiresAtNanos) >= 0L);
    }

    private record OpenedPath(
            @NotNull Path realPath,
            long expiresAtNanos
    ) {
    }

}
