package de.ixlevia.fancymenu.util.level;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a {@code /setblock}-style coordinate triple ({@code ~} relative,
 * {@code ^} local-with-rotation, or absolute) into an absolute {@link BlockPos}
 * at apply time.
 *
 * <p>Format: three whitespace-separated tokens. Each token is either a bare
 * number, or a {@code ~}-prefixed relative offset (a bare {@code ~} is a zero
 * offset). A {@code ^}-prefixed token is a local offset and may not be mixed
 * with the other two kinds, so either all three tokens carry the {@code ^}
 * prefix or none does.
 */
public final class BlockCoordinates {

    private static final char RELATIVE_PREFIX = '~';
    private static final char LOCAL_PREFIX = '^';
    private static final float DEGREES_TO_RADIANS = (float) (Math.PI / 180.0);

    private final boolean local;
    private final Coordinate first;
    private final Coordinate second;
    private final Coordinate third;

    private BlockCoordinates(boolean local, @NotNull Coordinate first, @NotNull Coordinate second, @NotNull Coordinate third) {
        this.local = local;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Parses {@code raw} into {@link BlockCoordinates}.
     *
     * @throws IllegalArgumentException if the value is malformed or mixes
     *                                  local ({@code ^}) with other coordinates
     */
    @NotNull
    public static BlockCoordinates parse(@NotNull String raw) {
        String[] parts = raw.trim().split("\\s+");
        if (parts.length != 3) {
            // A blank input splits into a single empty token, so it reports 0 coordinates instead
            // of 1.
            throw new IllegalArgumentException("Expected 3 coordinates, but got " + (parts[0].isEmpty() ? 0 : parts.length));
        }

        // The first token decides the mode, and every token must then match it. After trim and
        // split, no token is empty, so charAt(0) is in range.
        boolean local = parts[0].charAt(0) == LOCAL_PREFIX;
        Coordinate[] coords = new Coordinate[3];
        for (int i = 0; i < 3; i++) {
            String part = parts[i];
            char prefix = part.charAt(0);
            if ((prefix == LOCAL_PREFIX) != local) {
                throw new IllegalArgumentException("Local coordinates (^) can't get mixed with other coordinates");
            }
            // Local offsets are always relative. Their '^' is stripped the same way as '~', and
            // they parse as decimals.
            boolean relative = local || prefix == RELATIVE_PREFIX;
            // Absolute values must be integers, so "1.5" without a prefix is rejected.
            double value = parseNumber(relative ? part.substring(1) : part, relative);
            coords[i] = new Coordinate(relative, value);
        }
        return new BlockCoordinates(local, coords[0], coords[1], coords[2]);
    }

    /**
     * Decimal for relative and local offsets, integer for absolute values. A
     * bare offset (just the prefix) is zero.
     */
    private static double parseNumber(@NotNull String raw, boolean relative) {
        if (relative && raw.isEmpty()) {
            return 0.0;
        }
        StringReader reader = new StringReader(raw);
        try {
            double value = relative ? reader.readDouble() : reader.readInt();
            // Trailing characters are rejected rather than ignored, so "3abc" fails instead of
            // reading as 3.
            if (reader.canRead()) {
                throw new IllegalArgumentException("Invalid number: " + raw);
            }
            return value;
        } catch (CommandSyntaxException ex) {
            throw new IllegalArgumentException("Invalid number: " + raw, ex);
        }
    }

    /**
     * Resolves to an absolute block position from the player's position and
     * look rotation.
     */
    @NotNull
    public BlockPos resolve(@NotNull Vec3 position, @NotNull Vec2 rotation) {
        if (!this.local) {
            // Each axis resolves on its own and is floored to a block. For example, "~1.5 64 ~" at
            // x = 10.2 gives floor(11.7) = 11, then 64, then the floored z.
            return new BlockPos(Mth.floor(this.first.get(position.x)), Mth.floor(this.second.get(position.y)), Mth.floor(this.third.get(position.z)));
        }

        // Forwards and up axes from the rotation, left = up × forwards.
        float xCos = Mth.cos((rotation.y + 90.0F) * DEGREES_TO_RADIANS);
        float xSin = Mth.sin((rotation.y + 90.0F) * DEGREES_TO_RADIANS);
        // Pitch is negated, so a positive rotation.x tilts forwards downward (negative y).
        float zCos = Mth.cos(-rotation.x * DEGREES_TO_RADIANS);
        float zSin = Mth.sin(-rotation.x * DEGREES_TO_RADIANS);
        float yCos = Mth.cos((-rotation.x + 90.0F) * DEGREES_TO_RADIANS);
        float ySin = Mth.sin((-rotation.x + 90.0F) * DEGREES_TO_RADIANS);

        double forwardsX = xCos * zCos;
        double forwardsY = zSin;
        double forwardsZ = xSin * zCos;
        double upX = xCos * yCos;
        double upY = ySin;
        double upZ = xSin * yCos;
        // At rotation (0, 0), forwards is (0, 0, 1) and up is (0, 1, 0), so left comes out as (1,
        // 0, 0).
        double leftX = -(forwardsY * upZ - forwardsZ * upY);
        double leftY = -(forwardsZ * upX - forwardsX * upZ);
        double leftZ = -(forwardsX * upY - forwardsY * upX);

        // Local order is left, up, forwards. "^ ^ ^2" moves 2 blocks along the look direction.
        double x = this.first.value;
        double y = this.second.value;
        double z = this.third.value;
        double worldX = position.x + (forwardsX * z + upX * y + leftX * x);
        double worldY = position.y + (forwardsY * z + upY * y + leftY * x);
        double worldZ = position.z + (forwardsZ * z + upZ * y + leftZ * x);
        return new BlockPos(Mth.floor(worldX), Mth.floor(worldY), Mth.floor(worldZ));
    }

    private record Coordinate(boolean relative, double value) {

        private double get(double origin) {
            // Absolute values ignore the origin entirely.
            return this.relative ? this.value + origin : this.value;
        }
    }
}
