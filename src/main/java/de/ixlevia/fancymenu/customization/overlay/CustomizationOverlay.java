/*
 * The menu bar at the top of every screen, drawn after the screen. Its one entry opens the
 * manage-variables window. It is hidden, and takes no clicks, while any registered visibility
 * controller returns false for the current screen.
 */
package de.ixlevia.fancymenu.customization.overlay;

import de.ixlevia.fancymenu.customization.variables.ManageVariablesWindowBody;
import de.ixlevia.fancymenu.events.screen.RenderScreenEvent;
import de.ixlevia.fancymenu.util.ScreenUtils;
import de.ixlevia.fancymenu.util.event.acara.EventHandler;
import de.ixlevia.fancymenu.util.rendering.ui.UIBase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomizationOverlay {

    private static final int MENU_BAR_HEIGHT = 15;
    private static final int ENTRY_PADDING = 5;
    private static final Component MANAGE_VARIABLES_ENTRY = Component.m_237115_("fancymenu.overlay.menu_bar.variables.manage");
    private static final Map<String, Predicate<Screen>> VISIBILITY_CONTROLLERS = new LinkedHashMap<>();

    private CustomizationOverlay() {
    }

    /** Draws the menu bar after each screen. */
    public static void init() {
        EventHandler.INSTANCE.registerListener(CustomizationOverlay::onRenderScreenPost, RenderScreenEvent.Post.class);
    }

    /** Returns the id to unregister the controller with. */
    @NotNull
    public static String registerOverlayVisibilityController(@NotNull Predicate<Screen> controller) {
        String id = UUID.randomUUID().toString();
        VISIBILITY_CONTROLLERS.put(id, controller);
        return id;
    }

    public static void unregisterOverlayVisibilityController(@NotNull String id) {
        VISIBILITY_CONTROLLERS.remove(id);
    }

    private static boolean isVisible(@Nullable Screen screen) {
        return (screen != null) && VISIBILITY_CONTROLLERS.values().stream().allMatch(controller -> controller.test(screen));
    }

    private static void onRenderScreenPost(@NotNull RenderScreenEvent.Post event) {
        if (!isVisible(event.getScreen())) return;
        UIBase.UITheme theme = UIBase.getUITheme();
        event.getGraphics().fill(0, 0, event.getScreen().f_96543_, MENU_BAR_HEIGHT, theme.ui_interface_widget_background_color.getColorInt());
        UIBase.renderText(event.getGraphics(), MANAGE_VARIABLES_ENTRY, ENTRY_PADDING, (MENU_BAR_HEIGHT - UIBase.getUITextHeightNormal()) / 2,
                theme.ui_interface_generic_text_color.getColorInt());
    }

    /** Takes a click on the shown bar; a left click on the entry opens the manage-variables window. */
    public static boolean mouseClicked(double mouseX, double mouseY, int button) {
        if ((mouseY >= MENU_BAR_HEIGHT) || !isVisible(ScreenUtils.getScreen())) return false;
        if ((button == 0) && (mouseX < UIBase.getUITextWidthNormal(MANAGE_VARIABLES_ENTRY) + (2 * ENTRY_PADDING))) {
            ManageVariablesWindowBody.openInWindow(new ManageVariablesWindowBody(variables -> {}));
        }
        return true;
    }

}
