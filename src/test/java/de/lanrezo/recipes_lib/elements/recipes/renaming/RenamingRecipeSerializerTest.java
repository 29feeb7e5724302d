/*
 * Round-trips a renaming recipe. JSON with a two-item ingredient array is parsed, then written to
 * a byte buffer and read back with the same serializer. A JSON object without that ingredient
 * array must be rejected.
 */
package de.lanrezo.recipes_lib.elements.recipes.renaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RenamingRecipeSerializerTest {

    @Test
    void recipeSurvivesJsonAndBufferRoundTrip() {
        RenamingRecipeSerializer serializer = new RenamingRecipeSerializer();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("recipes_lib", "rename");
        // The result field is the number 1; only the ingredient is compared after the round trip.
        RenamingRecipe recipe = serializer.m_6729_(id, JsonParser.parseString(
                "{\"ingredient\":[{\"item\":\"minecraft:name_tag\"},{\"item\":\"minecraft:paper\"}],\"result\":1}").getAsJsonObject());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        serializer.m_6178_(buffer, recipe);
        // A marker written after the recipe shows that the read consumes exactly the recipe's
        // bytes; reading "next" back fails if it takes too few or too many.
        buffer.writeUtf("next");

        RenamingRecipe read = serializer.m_8005_(id, buffer);
        // Both items survive, in their JSON order.
        assertEquals("Ingredient[minecraft:name_tag, minecraft:paper]", read.getIngredient().toString());
        assertEquals("next", buffer.readUtf());
        // A lone item object, with no ingredient key, must throw JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, JsonParser.parseString("{\"item\":\"minecraft:paper\"}").getAsJsonObject()));
    }

}
