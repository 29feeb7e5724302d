package de.ixlevia.fancymenu.platform;

import net.minecraftforge.fml.loading.FMLLoader;

/**
 * Answers questions about the mod loader the game runs on.
 */
public class PlatformHelper {

    /** True when the loader was started with one of its development launch targets. */
    public boolean isDevelopmentEnvironment() {
        return !FMLLoader.isProduction();
    }

}
