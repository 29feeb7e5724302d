/*
 * Stand-in for the game's text style: a text colour.
 */
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

public class Style {

    public static final Style f_131099_ = new Style(null);

    @Nullable
    private final Integer color;

    private Style(@Nullable Integer color) {
        this.color = color;
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }

}
