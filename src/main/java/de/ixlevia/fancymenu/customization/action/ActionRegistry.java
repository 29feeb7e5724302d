/*
 * The known actions, by identifier.
 */
package de.ixlevia.fancymenu.customization.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionRegistry {

    /**
     * Keyed by identifier. Registering an identifier again replaces its action but keeps its first
     * position, since LinkedHashMap keeps insertion order for existing keys.
     */
    private static final Map<String, Action> ACTIONS = new LinkedHashMap<>();

    private ActionRegistry() {
    }

    public static void register(@NotNull Action action) {
        ACTIONS.put(action.getIdentifier(), action);
    }

    @Nullable
    public static Action getAction(@NotNull String identifier) {
        // Returns null for an identifier never registered.
        return ACTIONS.get(identifier);
    }

}
