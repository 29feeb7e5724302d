/*
 * The known requirements, by identifier.
 */
package de.ixlevia.fancymenu.customization.requirement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Later lookups find registered requirements by identifier.
 */
public final class RequirementRegistry {

    /**
     * Keeps registration order; registering a second requirement with the same identifier replaces
     * the first.
     */
    private static final Map<String, Requirement> REQUIREMENTS = new LinkedHashMap<>();

    private RequirementRegistry() {
    }

    public static void register(@NotNull Requirement requirement) {
        REQUIREMENTS.put(requirement.getIdentifier(), requirement);
    }

    @Nullable
    public static Requirement getRequirement(@NotNull String identifier) {
        // Null for an identifier that was never registered.
        return REQUIREMENTS.get(identifier);
    }

}
