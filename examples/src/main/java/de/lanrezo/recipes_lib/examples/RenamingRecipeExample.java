/*
 * Example of the 004_renaming part: JSON -> renaming recipe -> network buffer -> recipe. Takes
 * recipe JSON texts from the command line, else uses a valid one and one without "ingredient".
 */
package de.lanrezo.recipes_lib.examples;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import de.lanrezo.recipes_lib.elements.recipes.renaming.RenamingRecipe;
import de.lanrezo.recipes_lib.elements.recipes.renaming.RenamingRecipeSerializer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class RenamingRecipeExample {

    public static void main(String[] args) {
        // The two built-in recipes are used only when no arguments are given. The second has no
        // "ingredient", to show the error path.
        String[] jsons = args.length > 0 ? args : new String[] {
                "{\"type\":\"recipes_lib:renaming\",\"ingredient\":{\"item\":\"minecraft:name_tag\"}}",
                "{\"type\":\"recipes_lib:renaming\"}"
        };
        RenamingRecipeSerializer serializer = new RenamingRecipeSerializer();
        // One id serves every recipe. The network read takes the id separately from the buffer, so
        // the read and received lines show the same id.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("recipes_lib", "example");
        System.out.println("serializer: " + serializer.getRegistryName());
        for (String json : jsons) {
            System.out.println("JSON: " + json);
            try {
                // A malformed text from Gson's parser, or a JsonSyntaxException thrown while
                // reading the recipe, is caught below and printed, and the loop goes on.
                RenamingRecipe recipe = serializer.m_6729_(id, JsonParser.parseString(json).getAsJsonObject());
                System.out.println("  read:      " + recipe.getId() + " " + recipe.getIngredient());
                FriendlyByteBuf buffer = new FriendlyByteBuf();
                // The recipe is written into a fresh buffer and read straight back from it. The
                // read must take the fields in the order the write put them.
                serializer.m_6178_(buffer, recipe);
                RenamingRecipe received = serializer.m_8005_(id, buffer);
                System.out.println("  received:  " + received.getId() + " " + received.getIngredient());
            } catch (JsonSyntaxException ex) {
                System.out.println("  parse error: " + ex.getMessage());
            }
        }
    }

}
