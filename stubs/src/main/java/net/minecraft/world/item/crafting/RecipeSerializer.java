/*
 * Stand-in for the game's recipe serializer: reads a recipe from JSON, and writes / reads it to /
 * from the network buffer.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T> {

    T m_6729_(ResourceLocation recipeId, JsonObject json);

    T m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer);

    void m_6178_(FriendlyByteBuf buffer, T recipe);

}
