/*
 * A renaming recipe as its serializer reads and writes it: the recipe id and the ingredient.
 */
package de.lanrezo.recipes_lib.elements.recipes.renaming;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public class RenamingRecipe {
	
	
	private final ResourceLocation recipeId;
	private final Ingredient ingredient;
	
	public RenamingRecipe( @Nonnull ResourceLocation recipeId, @Nonnull Ingredient ingredient ) {
		
		this.recipeId = recipeId;
		this.ingredient = ingredient;
	}
	
	@Nonnull
	public ResourceLocation getId() {
		
		return this.recipeId;
	}
	
	@Nonnull
	public Ingredient getIngredient() {
		
		return this.ingredient;
	}
}
