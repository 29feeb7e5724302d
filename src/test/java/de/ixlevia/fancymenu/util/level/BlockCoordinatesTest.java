/*
 * Checks the error messages of BlockCoordinates.parse, and checks resolve. resolve turns absolute,
 * relative (~) and local (^) coordinates into a BlockPos from a position and a rotation. error
 * runs parse on input that must fail and returns the message of the IllegalArgumentException it
 * throws.
 */
package de.ixlevia.fancymenu.util.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BlockCoordinatesTest {

    private static String error(String raw) {
        return assertThrows(IllegalArgumentException.class, () -> BlockCoordinates.parse(raw)).getMessage();
    }

    @Test
    void malformedCoordinatesAreRejected() {
        // Blank input counts as zero coordinates.
        assertEquals("Expected 3 coordinates, but got 0", error("  "));
        assertEquals("Expected 3 coordinates, but got 2", error("1 2"));
        // Mixing ^ with anything else fails, whether the ^ comes first or last.
        assertEquals("Local coordinates (^) can't get mixed with other coordinates", error("^1 2 3"));
        assertEquals("Local coordinates (^) can't get mixed with other coordinates", error("~ ~ ^"));
        // Absolute coordinates must be whole numbers: 1.5 fails here, though ~1.5 is accepted
        // below.
        assertEquals("Invalid number: 1.5", error("1.5 2 3"));
        assertEquals("Invalid number: 3abc", error("1 2 3abc"));
        assertEquals("Invalid number: 2x", error("~ ~2x ~"));
        // A lone minus has no digits and is rejected.
        assertEquals("Invalid number: -", error("1 - 3"));
    }

    @Test
    void relativeAndLocalCoordinatesResolveFromPositionAndRotation() {
        Vec3 center = new Vec3(0.5, 64, 0.5);
        // x is 10.2 + 1.5 = 11.7, which floors to 11; y is the absolute 64, not the position's 70;
        // z is -3.7, which floors to -4.
        assertEquals(new BlockPos(11, 64, -4), BlockCoordinates.parse("~1.5 64 ~").resolve(new Vec3(10.2, 70, -3.7), new Vec2(0, 0)));
        // With no rotation, ^2 moves z forwards from 0.5 to 2.5, which floors to 2.
        assertEquals(new BlockPos(0, 64, 2), BlockCoordinates.parse("^ ^ ^2").resolve(center, new Vec2(0, 0)));
        // Turned by yaw 90, forwards is -x and left is +z; looking down (pitch 90), forwards is -y.
        assertEquals(new BlockPos(-2, 65, 1), BlockCoordinates.parse("^1 ^1 ^2").resolve(center, new Vec2(0, 90)));
        // y is 64 - 2 = 62, while x and z stay at 0.5 and floor to 0.
        assertEquals(new BlockPos(0, 62, 0), BlockCoordinates.parse("^ ^ ^2").resolve(center, new Vec2(90, 0)));
    }

}
