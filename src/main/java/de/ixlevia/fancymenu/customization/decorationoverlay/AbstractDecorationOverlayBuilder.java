/*
 * Builds one kind of decoration overlay and saves its instances: an instance is serialized into a
 * "decoration_overlay" container holding the builder's identifier and the overlay's properties.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

import de.ixlevia.fancymenu.util.properties.PropertyContainer;
import de.ixlevia.fancymenu.util.properties.PropertyContainerSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractDecorationOverlayBuilder<D extends AbstractDecorationOverlay<D>> {

    public static final String CONTAINER_TYPE = "decoration_overlay";
    public static final String TYPE_KEY = "decoration_overlay_type";

    @NotNull
    private final String identifier;

    protected AbstractDecorationOverlayBuilder(@NotNull String identifier) {
        this.identifier = identifier;
    }

    @NotNull
    public String getIdentifier() {
        return this.identifier;
    }

    @NotNull
    public abstract D buildDefaultInstance();

    @NotNull
    public PropertyContainer _serialize(@NotNull AbstractDecorationOverlay<?> overlay) {
        PropertyContainer container = new PropertyContainer(CONTAINER_TYPE);
        container.putProperty(TYPE_KEY, this.identifier);
        overlay.serializeProperties(container);
        return container;
    }

    /** Builds an overlay from each container of this builder's kind in the set, in order. */
    @NotNull
    public List<D> _deserializeAll(@NotNull PropertyContainerSet set) {
        List<D> overlays = new ArrayList<>();
        for (PropertyContainer container : set.getContainersOfType(CONTAINER_TYPE)) {
            if (!this.identifier.equals(container.getValue(TYPE_KEY))) continue;
            D overlay = this.buildDefaultInstance();
            overlay.deserializeProperties(container);
            overlays.add(overlay);
        }
        return overlays;
    }

}
