/*
 * A window body showing a message, wrapped to the body width, with an OK button that closes the
 * window. The message is also the body's title.
 */
package de.ixlevia.fancymenu.util.rendering.ui.dialog.message;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowBody;
import de.ixlevia.fancymenu.util.rendering.ui.widget.button.ExtendedButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Sized by the Dialogs helper to fit this body's wrapped lines, its margins and the 20-high OK
 * button.
 */
public class MessageDialogBody extends PiPWindowBody {

    public static final int MARGIN = 20;

    public MessageDialogBody(@NotNull Component message) {
        super(message);
    }

    @Override
    protected void m_7856_() {
        // The 100-wide button is centred and its bottom edge sits MARGIN above the body's bottom;
        // for a 300-wide body it starts at x = (300 - 100) / 2 = 100.
        this.m_142416_(new ExtendedButton((this.f_96543_ - 100) / 2, this.f_96544_ - MARGIN - 20, 100, 20,
                Component.m_237115_("fancymenu.common_components.ok"), button -> this.closeWindow()));
    }

    @Override
    public void renderBody(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The message is the screen title given to super, re-wrapped each frame to the body width
        // minus both margins (300 gives 260), the same width the Dialogs helper used to count
        // lines.
        List<MutableComponent> lines = UIBase.lineWrapUIComponentsNormal(this.m_96636_(), this.f_96543_ - (2 * MARGIN));
        for (int i = 0; i < lines.size(); i++) {
            // With a line height of 9, the third line (i = 2) is drawn at y = 20 + 18 = 38.
            UIBase.renderText(graphics, lines.get(i), MARGIN, MARGIN + (i * UIBase.getUITextHeightNormal()), UIBase.getUITheme().ui_interface_generic_text_color.getColorInt());
        }
    }

}
