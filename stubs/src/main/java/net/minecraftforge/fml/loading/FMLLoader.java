/*
 * Stand-in for the mod loader's state: the launch target the game was started with.
 */
package net.minecraftforge.fml.loading;

public class FMLLoader {

    /** Set by the launcher; the loader's development targets end in "dev". */
    public static String launchTarget = "forgeclient";

    public static boolean isProduction() {
        return !launchTarget.endsWith("dev");
    }

}
