/*
 * Icons shown in window title bars. Each is a blank placeholder with a name.
 */
package de.ixlevia.fancymenu.util.rendering.ui.icon;

public enum MaterialIcons {

    SWAP_HORIZ,
    WARNING

}
