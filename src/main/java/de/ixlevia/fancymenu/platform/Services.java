package de.ixlevia.fancymenu.platform;

/**
 * The services of the mod loader the game runs on.
 */
public final class Services {

    public static final PlatformHelper PLATFORM = new PlatformHelper();

    private Services() {
    }

}
