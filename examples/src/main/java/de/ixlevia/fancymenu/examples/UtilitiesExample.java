/*
 * Example of the 003_util part: resolves block coordinates from a position and a look rotation,
 * and prints the system specs.
 */
package de.ixlevia.fancymenu.examples;

import de.ixlevia.fancymenu.util.SystemSpecsUtils;
import de.ixlevia.fancymenu.util.level.BlockCoordinates;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class UtilitiesExample {

    public static void main(String[] args) {
        resolve("~1.5 64 ~", new Vec3(10.2, 70, -3.7), new Vec2(0, 0));
        resolve("^ ^ ^2", new Vec3(0.5, 64, 0.5), new Vec2(0, 0));
        resolve("^1 2 3", new Vec3(0.5, 64, 0.5), new Vec2(0, 0));

        // ScissorShapes and PixelGraphics (with a canvas and a sprite) go here once they compile.

        System.out.println("CPU: " + SystemSpecsUtils.getCpuInfo());
        System.out.println("GPU renderer: " + SystemSpecsUtils.getGpuRenderer());
        System.out.println("GPU driver: " + SystemSpecsUtils.getGpuDriverInfo());
    }

    private static void resolve(String raw, Vec3 position, Vec2 rotation) {
        String at = "'" + raw + "' at (" + position.x + ", " + position.y + ", " + position.z + "), rotation (" + rotation.x + ", " + rotation.y + ")";
        try {
            System.out.println(at + " -> " + BlockCoordinates.parse(raw).resolve(position, rotation));
        } catch (IllegalArgumentException ex) {
            System.out.println(at + " -> error: " + ex.getMessage());
        }
    }

}
