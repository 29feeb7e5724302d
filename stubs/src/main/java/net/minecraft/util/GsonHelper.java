/*
 * Stand-in for the game's JSON helpers.
 */
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {

    /** The member of that name; a missing member is a syntax error. */
    public static JsonElement m_13930_(JsonObject json, String memberName) {
        JsonElement member = json.get(memberName);
        if (member == null) throw new JsonSyntaxException("Missing " + memberName);
        return member;
    }

}
