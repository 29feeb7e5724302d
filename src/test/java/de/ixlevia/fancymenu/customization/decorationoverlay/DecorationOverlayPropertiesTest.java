/*
 * Tests how snow overlay properties are serialized into a PropertyContainer and read back out of a
 * PropertyContainerSet. It checks that a container's properties cannot be overwritten while they
 * are invulnerable and can be once that is switched off, and that unreadable values fall back to
 * defaults. It also checks how a colour background property handles six-digit, eight-digit and
 * malformed hex strings.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.ixlevia.fancymenu.customization.background.backgrounds.MenuBackgrounds;
import de.ixlevia.fancymenu.customization.background.backgrounds.color.ColorMenuBackground;
import de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow.SnowDecorationOverlay;
import de.ixlevia.fancymenu.customization.decorationoverlay.overlays.snow.SnowDecorationOverlayBuilder;
import de.ixlevia.fancymenu.util.properties.PropertyContainer;
import de.ixlevia.fancymenu.util.properties.PropertyContainerSet;

import java.util.List;

import org.junit.jupiter.api.Test;

class DecorationOverlayPropertiesTest {

    /**
     * Gathers the three values the test compares, in the order shown flag, layers, speed.
     */
    private static List<Object> values(SnowDecorationOverlay overlay) {
        return List.of(overlay.showOverlay.get(), overlay.getLayers(), overlay.speed.get());
    }

    @Test
    void propertiesRoundTripAndInvulnerableContainersKeepTheirValues() {
        SnowDecorationOverlayBuilder builder = new SnowDecorationOverlayBuilder();
        SnowDecorationOverlay overlay = builder.buildDefaultInstance();
        // Non-default values, so the round trip can be told apart from a fresh instance.
        overlay.speed.set(2.5F);
        overlay.layers.set(DecorationOverlayLayers.BOTH);
        PropertyContainer container = builder._serialize(overlay);
        // These two puts have no effect on the serialized container, as the read below still shows
        // speed 2.5 and the overlay hidden.
        container.putProperty("speed", "9");
        container.putProperty("show_decoration_overlay", "true");
        // The set also holds an element container and a decoration_overlay container of type rain.
        // Only the snow container is read, so one overlay comes back.
        PropertyContainerSet set = new PropertyContainerSet("fancymenu_layout");
        set.putContainer(new PropertyContainer("element"));
        PropertyContainer otherKind = new PropertyContainer("decoration_overlay");
        otherKind.putProperty("decoration_overlay_type", "rain");
        set.putContainer(otherKind);
        set.putContainer(container);
        List<SnowDecorationOverlay> read = builder._deserializeAll(set);
        assertEquals(1, read.size());
        assertEquals(List.of(false, DecorationOverlayLayers.BOTH, 2.5F), values(read.get(0)));

        // Writable now; unreadable values leave the defaults of the new instance.
        container.setInvulnerableProperties(false);
        // Now "true" is read, while "fast" and "sideways" cannot be parsed, so speed and layers
        // keep the new instance's 1.0 and FOREGROUND.
        container.putProperty("show_decoration_overlay", "true");
        container.putProperty("speed", "fast");
        container.putProperty("decoration_overlay_layers", "sideways");
        assertEquals(List.of(true, DecorationOverlayLayers.FOREGROUND, 1.0F), values(builder._deserializeAll(set).get(0)));
        // The preview's checks rest on deserialize telling whether it read the value.
        assertEquals(List.of(false, true), List.of(overlay.speed.deserialize(container), overlay.showOverlay.deserialize(container)));

        ColorMenuBackground background = MenuBackgrounds.COLOR.buildDefaultInstance();
        PropertyContainer colors = new PropertyContainer("menu_background");
        // A six-digit colour gets full alpha, giving 0xFF203040.
        colors.putProperty("color", "#203040");
        background.color.deserialize(colors);
        assertEquals(0xFF203040, background.color.get().getColorInt());
        colors = new PropertyContainer("menu_background");
        // In eight digits the first pair is the alpha, giving 0x80203040. Serializing into the
        // still-invulnerable container leaves it as it is.
        colors.putProperty("color", "#80203040");
        background.color.deserialize(colors);
        background.color.serialize(colors);
        assertEquals(0x80203040, background.color.get().getColorInt());
        colors.setInvulnerableProperties(false);
        background.color.serialize(colors);
        // Five hex digits are not a valid colour, so deserializing leaves 0x80203040 in place.
        colors.putProperty("color", "#20304");
        background.color.deserialize(colors);
        assertEquals(0x80203040, background.color.get().getColorInt());
    }

}
