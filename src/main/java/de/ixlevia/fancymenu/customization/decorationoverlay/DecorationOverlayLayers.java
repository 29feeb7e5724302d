/*
 * The passes a decoration overlay draws in, by the name it is saved under.
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum DecorationOverlayLayers {

    BACKGROUND("background"),
    FOREGROUND("foreground"),
    BOTH("both");

    @NotNull
    private final String name;

    DecorationOverlayLayers(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    public boolean includes(@NotNull DecorationOverlayPass pass) {
        // Compares enum constant names: BACKGROUND matches the BACKGROUND pass, FOREGROUND matches
        // FOREGROUND, and BOTH matches every pass. Renaming a constant in either enum breaks the
        // match.
        return (this == BOTH) || (this.name().equals(pass.name()));
    }

    /**
     * The saved name must match exactly, case included: "both" gives BOTH, while "Both" or an
     * unknown name gives null.
     */
    @Nullable
    public static DecorationOverlayLayers getByName(@NotNull String name) {
        for (DecorationOverlayLayers layers : values()) {
            if (layers.name.equals(name)) return layers;
        }
        return null;
    }

}
