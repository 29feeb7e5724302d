/*
 * Stand-in for the game's texture manager: textures by location; releasing one closes it.
 */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {

    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public void register(ResourceLocation location, DynamicTexture texture) {
        this.textures.put(location, texture);
    }

    public void release(ResourceLocation location) {
        DynamicTexture texture = this.textures.remove(location);
        if (texture != null) texture.close();
    }

}
