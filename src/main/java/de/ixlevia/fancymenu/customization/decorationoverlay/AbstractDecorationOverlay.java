/*
 * A decoration drawn over or under a customized screen. The customization layer renders every
 * overlay in both passes each frame: the first pass of a frame updates the overlay once, and it
 * draws only in the passes its layers name. Its properties are saved through its builder.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

import de.ixlevia.fancymenu.util.properties.Property;
import de.ixlevia.fancymenu.util.properties.PropertyContainer;
import de.ixlevia.fancymenu.util.rendering.RenderFrameCounter;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDecorationOverlay<O extends AbstractDecorationOverlay<O>> {

    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    public final Property<Boolean> showOverlay = this.putProperty(Property.booleanProperty("show_decoration_overlay", false));
    public final Property<DecorationOverlayLayers> layers = this.putProperty(new Property<>("decoration_overlay_layers",
            DecorationOverlayLayers.FOREGROUND, DecorationOverlayLayers::getByName, DecorationOverlayLayers::getName));

    private final long[] passCounts = new long[DecorationOverlayPass.values().length];
    private long updateCount = 0L;
    /** Long.MIN_VALUE matches no real frame, so the first pass always updates. */
    private long lastUpdateFrame = Long.MIN_VALUE;

    /** Adds a property to the ones this overlay saves, in order. */
    @NotNull
    protected <T> Property<T> putProperty(@NotNull Property<T> property) {
        this.properties.put(property.getKey(), property);
        return property;
    }

    @Nullable
    public Property<?> getProperty(@NotNull String key) {
        return this.properties.get(key);
    }

    @NotNull
    public DecorationOverlayLayers getLayers() {
        return this.layers.get();
    }

    public void serializeProperties(@NotNull PropertyContainer container) {
        this.properties.values().forEach(property -> property.serialize(container));
    }

    public void deserializeProperties(@NotNull PropertyContainer container) {
        this.properties.values().forEach(property -> property.deserialize(container));
    }

    /** Called by the customization layer for both passes of every frame; a hidden overlay does nothing. */
    public void _renderPass(@NotNull DecorationOverlayPass pass, @NotNull GuiGraphics graphics, int width, int height) {
        if (!this.showOverlay.get()) return;
        this.passCounts[pass.ordinal()]++;
        long frame = RenderFrameCounter.getFrame();
        if (frame != this.lastUpdateFrame) {
            this.lastUpdateFrame = frame;
            this.updateCount++;
            this.update(width, height);
        }
        if (this.getLayers().includes(pass)) this.render(graphics, width, height);
    }

    public long _getPassCount(@NotNull DecorationOverlayPass pass) {
        return this.passCounts[pass.ordinal()];
    }

    public long _getUpdateCount() {
        return this.updateCount;
    }

    /** Advances the overlay by one frame, for a screen of the given GUI size. */
    protected abstract void update(int width, int height);

    protected abstract void render(@NotNull GuiGraphics graphics, int width, int height);

}
