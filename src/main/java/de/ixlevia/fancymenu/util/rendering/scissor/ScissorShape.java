package de.ixlevia.fancymenu.util.rendering.scissor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An immutable convex polygon that clipping keeps the inside of. The corners may run either way
 * round; a shape with no area is empty.
 */
public final class ScissorShape {

    private final float[] cornersX;
    private final float[] cornersY;
    /** 1 or -1 for the way the corners run, 0 for a shape with no area. */
    private final float winding;

    private ScissorShape(float[] cornersX, float[] cornersY) {
        this.cornersX = cornersX.clone();
        this.cornersY = cornersY.clone();
        double area = 0.0D;
        for (int i = 0; i < cornersX.length; i++) {
            int next = (i + 1) % cornersX.length;
            area += (double) cornersX[i] * cornersY[next] - (double) cornersX[next] * cornersY[i];
        }
        this.winding = (float) Math.signum(area);
    }

    /**
     * Maps the corners (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY) with
     * {@code x' = m00*x + m10*y + m30} and {@code y' = m01*x + m11*y + m31}.
     */
    @Nullable
    public static ScissorShape ofTransformedRectangle(float m00, float m01, float m10, float m11, float m30, float m31,
                                                      int minX, int minY, int maxX, int maxY) {
        float[] xs = new float[4];
        float[] ys = new float[4];
        for (int corner = 0; corner < 4; corner++) {
            float localX = corner == 1 || corner == 2 ? maxX : minX;
            float localY = corner >= 2 ? maxY : minY;
            xs[corner] = m00 * localX + m10 * localY + m30;
            ys[corner] = m01 * localX + m11 * localY + m31;
        }
        return new ScissorShape(xs, ys);
    }

    @NotNull
    public static ScissorShape ofConvexPolygon(float[] xs, float[] ys) {
        return new ScissorShape(xs, ys);
    }

    public boolean isEmpty() {
        return this.winding == 0.0F;
    }

    public int getCornerCount() {
        return this.cornersX.length;
    }

    public float getCornerX(int index) {
        return this.cornersX[index];
    }

    public float getCornerY(int index) {
        return this.cornersY[index];
    }

    /** Zero or more when the point lies on the inner side of the edge from corner {@code edge} to the next. */
    float side(int edge, float x, float y) {
        int next = (edge + 1) % this.cornersX.length;
        float edgeX = this.cornersX[next] - this.cornersX[edge];
        float edgeY = this.cornersY[next] - this.cornersY[edge];
        return this.winding * (edgeX * (y - this.cornersY[edge]) - edgeY * (x - this.cornersX[edge]));
    }

}
