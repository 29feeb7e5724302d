/*
 * The two passes of a frame in which the customization layer renders decoration overlays: before
 * the screen renders (below its widgets) and after it (above them).
 */
package de.ixlevia.fancymenu.customization.decorationoverlay;

public enum DecorationOverlayPass {
    BACKGROUND, FOREGROUND
}
