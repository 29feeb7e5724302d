/*
 * A widget that may carry an identifier, so that it can be found again across screen inits.
 */
package de.ixlevia.fancymenu.util.rendering.ui.widget;

import org.jetbrains.annotations.Nullable;

public interface UniqueWidget {

    @Nullable
    String getWidgetIdentifierFancyMenu();

}
