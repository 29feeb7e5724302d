/*
 * The known kinds of decoration overlays, by identifier, in registration order.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DecorationOverlayRegistry {

    private static final Map<String, AbstractDecorationOverlayBuilder<?>> BUILDERS = new LinkedHashMap<>();

    private DecorationOverlayRegistry() {
    }

    public static void register(@NotNull AbstractDecorationOverlayBuilder<?> builder) {
        // A second builder with the same identifier replaces the first and keeps its place in the
        // order.
        BUILDERS.put(builder.getIdentifier(), builder);
    }

    @Nullable
    public static AbstractDecorationOverlayBuilder<?> getByIdentifier(@NotNull String identifier) {
        return BUILDERS.get(identifier);
    }

    @NotNull
    public static List<AbstractDecorationOverlayBuilder<?>> getAll() {
        // Returns an unmodifiable snapshot in registration order; builders registered later do not
        // appear in it.
        return List.copyOf(BUILDERS.values());
    }

}
