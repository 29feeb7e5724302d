/*
 * Tests DecorationOverlayPreviewConfig.read, which takes its settings from variables prefixed
 * FANCYMENU_OVERLAY_PREVIEW_. One test checks defaults, parsed properties and the input script,
 * and the other checks that each bad value fails with a message naming its full variable.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DecorationOverlayPreviewConfigTest {

    private static DecorationOverlayPreviewConfig read(Map<String, String> settings) {
        // read asks for full variable names. The lambda strips the prefix and looks up the rest in
        // the map, and a setting that is missing from the map reads as null.
        return DecorationOverlayPreviewConfig.read(name -> settings.get(name.substring("FANCYMENU_OVERLAY_PREVIEW_".length())));
    }

    @Test
    void defaultsPropertiesAndInputs() {
        DecorationOverlayPreviewConfig config = read(Map.of("TYPE", "snow", "SEED", "-7", "BACKGROUND", "#203040", "LAYERS", "both",
                "PROPERTIES", "speed = 2;;size=3", "FULL_RESOLUTION", "true",
                "INPUTS", "0.7 set speed=3;0.8 click_widget Options...;0.9 move 1 2;1 click 3 4;1.1 title"));
        // Settings that are not given take their defaults: 320 by 180 at scale 2, the
        // overlay_preview directory and the "overlay" prefix. The seed becomes a long, and
        // "#203040" gains full alpha.
        assertEquals(List.of(320, 180, 2, Path.of("overlay_preview"), "overlay", -7L, 0xFF203040, "both", true),
                List.of(config.guiWidth(), config.guiHeight(), config.guiScale(), config.outputDirectory(), config.namePrefix(),
                        config.seed(), config.backgroundColor().getColorInt(), config.layers(), config.fullResolutionShots()));
        // Spaces around "=" are trimmed, the empty entry between ";;" is skipped, and the entries
        // keep their order.
        assertEquals("{speed=2, size=3}", config.properties().toString());
        // Each input is a time, an action and its arguments. move and click put their two numbers
        // into x and y and leave the argument empty. set and click_widget keep their text as the
        // argument with x 0.0, and title takes nothing.
        assertEquals("[SET speed=3 0.0, CLICK_WIDGET Options... 0.0, MOVE  1.0, CLICK  3.0, TITLE  0.0]", config.inputs().stream()
                .map(input -> input.action() + " " + input.argument() + " " + input.x()).toList().toString());
        // The click at time 1 has x 3 and y 4.
        assertEquals(4.0F, config.inputs().get(3).y());
    }

    @Test
    void badValuesNameTheirVariable() {
        for (String[] broken : List.of(
                new String[] {"SEED", "1.5", "FANCYMENU_OVERLAY_PREVIEW_SEED has to be a whole number, not '1.5'"},
                new String[] {"PROPERTIES", "speed", "FANCYMENU_OVERLAY_PREVIEW_PROPERTIES entries look like key=value, not 'speed'"},
                new String[] {"BACKGROUND", "blue", "FANCYMENU_OVERLAY_PREVIEW_BACKGROUND has to be a colour like #203040, not 'blue'"},
                new String[] {"LAYERS", "top", "FANCYMENU_OVERLAY_PREVIEW_LAYERS has to be background, foreground or both, not 'top'"},
                new String[] {"FULL_RESOLUTION", "yes", "FANCYMENU_OVERLAY_PREVIEW_FULL_RESOLUTION has to be true or false, not 'yes'"},
                new String[] {"INPUTS", "1 set speed", "FANCYMENU_OVERLAY_PREVIEW_INPUTS 'set' needs key=value, not 'speed'"},
                new String[] {"INPUTS", "1 click_widget", "FANCYMENU_OVERLAY_PREVIEW_INPUTS 'click_widget' needs a widget identifier or label"})) {
            // TYPE is always set, so each row fails only on its own bad setting.
            Map<String, String> settings = Map.of("TYPE", "snow", broken[0], broken[1]);
            // Arrays.toString of the row names the failing case in the assertion message.
            assertEquals(broken[2], assertThrows(IllegalArgumentException.class, () -> read(settings)).getMessage(), Arrays.toString(broken));
        }
    }

}
