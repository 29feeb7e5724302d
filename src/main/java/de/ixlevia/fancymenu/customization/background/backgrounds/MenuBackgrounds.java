/*
 * The kinds of menu backgrounds.
 */
package de.ixlevia.fancymenu.customization.background.backgrounds;

import de.ixlevia.fancymenu.customization.background.MenuBackgroundBuilder;
import de.ixlevia.fancymenu.customization.background.backgrounds.color.ColorMenuBackground;

public final class MenuBackgrounds {

    /**
     * Builds through the constructor, so a new colour background starts as opaque black with
     * showBackground true.
     */
    public static final MenuBackgroundBuilder<ColorMenuBackground> COLOR = new MenuBackgroundBuilder<>(ColorMenuBackground::new);

    private MenuBackgrounds() {
    }

}
