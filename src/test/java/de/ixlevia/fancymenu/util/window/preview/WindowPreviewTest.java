/*
 * Checks how the window preview settings are read from variables whose names start with
 * FANCYMENU_WINDOW_PREVIEW_. It covers the defaults, trimming, shot ordering, the parsing of each
 * input action, and the exact error message for each kind of bad value. It also checks how key
 * strings become a GLFW key code plus modifier bits. The read helper fills the config from a plain
 * map, so the tests write keys without the prefix.
 */
package de.ixlevia.fancymenu.util.window.preview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WindowPreviewTest {

    /**
     * The config asks for full variable names, and the lambda strips the prefix before the lookup;
     * asking for FANCYMENU_WINDOW_PREVIEW_TARGET reads key TARGET, and a missing key gives null.
     */
    private static WindowPreviewConfig read(Map<String, String> settings) {
        return WindowPreviewConfig.read(name -> settings.get(name.substring("FANCYMENU_WINDOW_PREVIEW_".length())));
    }

    @Test
    void defaultsAndInputsOfEveryAction() {
        // A blank value for every variable counts as no request.
        assertFalse(WindowPreviewConfig.isRequested(name -> " "));
        // Spaces around the target are trimmed, and shots may carry a space after the comma. Input
        // entries split on ";" with or without a following space, and the trailing ";" adds no
        // empty entry.
        WindowPreviewConfig config = read(Map.of("TARGET", " action:set_list ", "SHOTS", "1.5, 0.5", "INPUTS",
                "0.1 move 1 2; 0.2 click 3 4;0.3 right_click 5 6;0.4 double_click 7 8;0.5 drag 1 2 3 4;0.6 scroll 9 9 -2;0.7 key ctrl+a;0.8 type a b;"));
        // Sizes, scale, directory and prefix are defaults, since only TARGET, SHOTS and INPUTS are
        // set; shots come back sorted, so "1.5, 0.5" reads as 0.5 then 1.5.
        assertEquals(List.of(480, 270, 2, "action:set_list", Path.of("window_preview"), "window", List.of(0.5F, 1.5F)),
                List.of(config.guiWidth(), config.guiHeight(), config.guiScale(), config.target(), config.outputDirectory(), config.namePrefix(), config.shotSeconds()));
        // value stays null because no setting supplies it.
        assertNull(config.value());
        // Inputs keep their written order, one per entry.
        List<String> names = config.inputs().stream().map(input -> input.action().getName()).toList();
        assertEquals(List.of("move", "click", "right_click", "double_click", "drag", "scroll", "key", "type"), names);
        // drag keeps its four numbers and scroll its three, the negative one included; key and
        // type keep their text instead, with type keeping its inner space.
        assertArrayEquals(new float[] {1, 2, 3, 4}, config.inputs().get(4).numbers());
        assertArrayEquals(new float[] {9, 9, -2}, config.inputs().get(5).numbers());
        assertEquals("ctrl+a", config.inputs().get(6).argument());
        assertEquals("a b", config.inputs().get(7).argument());
        // Seconds come from each entry's first field, here 0.8 for the type entry.
        assertEquals(0.8F, config.inputs().get(7).seconds());
    }

    @Test
    void badValuesNameTheirVariable() {
        // Each broken setting maps to the full message it must produce; the message names the
        // variable with its prefix and, where there is bad text, quotes it.
        Map<Map<String, String>, String> broken = Map.of(
                Map.of(), "FANCYMENU_WINDOW_PREVIEW_TARGET has to be set",
                Map.of("TARGET", "x", "GUI_SCALE", "0"), "FANCYMENU_WINDOW_PREVIEW_GUI_SCALE has to be a whole number above 0, not '0'",
                Map.of("TARGET", "x", "SHOTS", "1,-1"), "FANCYMENU_WINDOW_PREVIEW_SHOTS has to hold seconds of 0 or more, not '-1'",
                Map.of("TARGET", "x", "INPUTS", "1 jump"), "FANCYMENU_WINDOW_PREVIEW_INPUTS has an unknown action 'jump'",
                Map.of("TARGET", "x", "INPUTS", "1 drag 1 2 3"), "FANCYMENU_WINDOW_PREVIEW_INPUTS 'drag' needs 4 numbers, not '1 2 3'",
                Map.of("TARGET", "x", "INPUTS", "1 key"), "FANCYMENU_WINDOW_PREVIEW_INPUTS 'key' needs an argument",
                Map.of("TARGET", "x", "INPUTS", "click"), "FANCYMENU_WINDOW_PREVIEW_INPUTS entries look like '<seconds> <action> <arguments>', not 'click'");
        // Every case must throw IllegalArgumentException; the map's iteration order doesn't
        // matter, because each case is checked on its own.
        broken.forEach((settings, message) -> assertEquals(message, assertThrows(IllegalArgumentException.class, () -> read(settings)).getMessage()));
    }

    @Test
    void parseKeyReadsModifiersAndKeyNames() {
        // Case and spaces around '+' are ignored, and modifiers combine as OR'ed bits.
        WindowPreview.KeyInput key = WindowPreview.parseKey("Ctrl + Shift+a");
        assertEquals(List.of(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SHIFT), List.of(key.key(), key.modifiers()));
        // f12 resolves to GLFW_KEY_F1 plus 11 because GLFW numbers F1 to F12 in a row.
        assertEquals(GLFW.GLFW_KEY_F1 + 11, WindowPreview.parseKey("f12").key());
        assertEquals(GLFW.GLFW_KEY_7, WindowPreview.parseKey("alt+7").key());
        assertEquals(GLFW.GLFW_KEY_PAGE_DOWN, WindowPreview.parseKey("page_down").key());
        // shortcut must yield the control modifier.
        assertEquals(GLFW.GLFW_MOD_CONTROL, WindowPreview.parseKey("shortcut+enter").modifiers());
        // An unknown key name, an unknown modifier or f13 gives null rather than an exception.
        assertNull(WindowPreview.parseKey("ctrl+nothing"));
        assertNull(WindowPreview.parseKey("hyper+a"));
        assertNull(WindowPreview.parseKey("f13"));
    }

}
