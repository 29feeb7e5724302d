/*
 * Stand-in for the game's recipe ingredient: the ids of the items that match it.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;

public class Ingredient {

    private final List<String> itemIds;

    private Ingredient(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    /** Reads {"item": "<id>"} or an array of such objects. */
    public static Ingredient m_43917_(JsonElement json) {
        List<String> itemIds = new ArrayList<>();
        for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonElement item = entry.isJsonObject() ? entry.getAsJsonObject().get("item") : null;
            // Only "item" objects are read, whereas the game also accepts a "tag" object and
            // rejects an empty array, which here gives an empty ingredient.
            if (item == null || !item.isJsonPrimitive()) throw new JsonSyntaxException("Expected an object with an \"item\", got " + entry);
            itemIds.add(item.getAsString());
        }
        return new Ingredient(itemIds);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        List<String> itemIds = new ArrayList<>();
        for (int i = buffer.readInt(); i > 0; i--) {
            itemIds.add(buffer.readUtf());
        }
        return new Ingredient(itemIds);
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.writeInt(this.itemIds.size());
        this.itemIds.forEach(buffer::writeUtf);
    }

    @Override
    public String toString() {
        return "Ingredient" + this.itemIds;
    }

}
