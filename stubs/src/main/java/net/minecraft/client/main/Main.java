/*
 * Stand-in for the game's launcher together with the mod loader: reads the launch arguments,
 * creates the client, starts the mod, opens the title screen and runs the client loop until the
 * client is stopped.
 */
package net.minecraft.client.main;

import de.ixlevia.fancymenu.FancyMenu;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.fml.loading.FMLLoader;

public class Main {

    public static void main(String[] args) {
        File gameDirectory = new File(".");
        int width = 854;
        int height = 480;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDirectory = new File(args[i + 1]);
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                case "--launchTarget" -> FMLLoader.launchTarget = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown launch argument " + args[i]);
            }
        }
        Minecraft minecraft = new Minecraft(gameDirectory, width, height);
        FancyMenu.init();
        minecraft.setScreen(new TitleScreen());
        minecraft.run();
    }

}
