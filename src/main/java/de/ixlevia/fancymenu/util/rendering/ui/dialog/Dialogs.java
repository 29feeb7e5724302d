/*
 * Opens bodies in windows centred on the screen.
 */
package de.ixlevia.fancymenu.util.rendering.ui.dialog;

import com.mojang.blaze3d.platform.Window;

import de.ixlevia.fancymenu.util.Pair;
import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.message.MessageDialogBody;
import de.ixlevia.fancymenu.util.rendering.ui.icon.MaterialIcons;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindow;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Dialogs {

    private static final int MESSAGE_WIDTH = 300;

    private Dialogs() {
    }

    /** Opens the body in a window of the size (title bar included), shrunk to fit the screen, and returns both. */
    @NotNull
    public static <B extends PiPWindowBody> Pair<B, PiPWindow> openGeneric(@NotNull B body, @NotNull Component title, @Nullable MaterialIcons icon, int width, int height) {
        Window window = Minecraft.m_91087_().m_91268_();
        int w = Math.min(width, window.m_85445_());
        int h = Math.min(height, window.m_85446_());
        PiPWindow pipWindow = new PiPWindow(title, (window.m_85445_() - w) / 2, (window.m_85446_() - h) / 2, w, h, body);
        pipWindow.setIcon(icon);
        PiPWindowHandler.INSTANCE.openWindow(pipWindow);
        return Pair.of(body, pipWindow);
    }

    /** Opens the message with an OK button in a warning window tall enough for its wrapped lines. */
    @NotNull
    public static MessageDialogBody openWarningMessage(@NotNull Component message) {
        MessageDialogBody body = new MessageDialogBody(message);
        int lines = UIBase.lineWrapUIComponentsNormal(message, MESSAGE_WIDTH - (2 * MessageDialogBody.MARGIN)).size();
        int height = PiPWindow.TITLE_BAR_HEIGHT + (int) (lines * UIBase.getUITextHeightNormal()) + (3 * MessageDialogBody.MARGIN) + 20;
        openGeneric(body, Component.m_237115_("fancymenu.dialogs.warning"), MaterialIcons.WARNING, MESSAGE_WIDTH, height);
        return body;
    }

}
