package de.ixlevia.fancymenu.util.window;

/**
 * Tells whether the game runs as an off-screen test client, which its start command marks with the
 * JVM system property {@code fancymenu.offscreenTestClient=true}. It is never read from the
 * environment, so a leaked environment variable can't turn it on.
 */
public final class OffscreenTestClient {

    private OffscreenTestClient() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("fancymenu.offscreenTestClient");
    }

}
