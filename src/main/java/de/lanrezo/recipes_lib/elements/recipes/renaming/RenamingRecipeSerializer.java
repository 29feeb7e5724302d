/*
 * Converts renaming recipes between data and RenamingRecipe objects: one path builds a recipe from
 * the JSON object's "ingredient" member, another from a network buffer, and the write path stores
 * only the ingredient, so buffer reading and writing must stay in step.
 */
package de.lanrezo.recipes_lib.elements.recipes.renaming;

import com.google.gson.JsonObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class RenamingRecipeSerializer extends ForgeRegistryEntry<RecipeSerializer<?>>
	implements RecipeSerializer<RenamingRecipe> {
	
	
	public RenamingRecipeSerializer() {
		
		// Each instance gets the registry name "renaming" when it is constructed.
		setRegistryName( "renaming" );
	}
	
	@Nonnull
	@Override
	public RenamingRecipe m_6729_( @Nonnull ResourceLocation recipeId, @Nonnull JsonObject json ) {
		
		return new RenamingRecipe(
			recipeId,
			Ingredient.m_43917_( GsonHelper.m_13930_( json, "ingredient" ) )
		);
	}
	
	@Nullable
	@Override
	public RenamingRecipe m_8005_( @Nonnull ResourceLocation recipeId, @Nonnull FriendlyByteBuf buffer ) {
		
		return new RenamingRecipe(
			recipeId,
			Ingredient.m_43940_( buffer )
		);
	}
	
	@Override
	public void m_6178_( @Nonnull FriendlyByteBuf buffer, @Nonnull RenamingRecipe recipe ) {
		
		// The recipe id is not written, because the buffer-reading method receives it separately
		// as recipeId.
		recipe.getIngredient().m_43923_( buffer );
	}
}
