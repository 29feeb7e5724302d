/*
 * Stand-in for the game's renderer: the shader the pixel textures use.
 */
package net.minecraft.client.renderer;

public class GameRenderer {

    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }

}
