/*
 * The mod's text box: a host edit box with an active-state supplier, a tooltip shown while
 * hovered, a hint shown while empty, a character filter, and a multi-line mode in which Enter
 * types a line break.
 */
package de.ixlevia.fancymenu.util.rendering.ui.widget.editbox;

import de.ixlevia.fancymenu.util.rendering.ui.UIBase;
import de.ixlevia.fancymenu.util.rendering.ui.tooltip.UITooltip;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class ExtendedEditBox extends EditBox {

    @Nullable
    private Function<ExtendedEditBox, Boolean> isActiveSupplier;
    @Nullable
    private Supplier<UITooltip> tooltip;
    @Nullable
    private Function<ExtendedEditBox, Component> hint;
    @Nullable
    private Predicate<Character> characterFilter;
    /**
     * False by default, so Enter goes to the host handling.
     */
    private boolean multiLine;

    public ExtendedEditBox(@NotNull Font font, int x, int y, int width, int height, @NotNull Component message) {
        super(font, x, y, width, height, message);
    }

    /** The supplier decides the active state on every frame. */
    public void setIsActiveSupplier(@Nullable Function<ExtendedEditBox, Boolean> isActiveSupplier) {
        this.isActiveSupplier = isActiveSupplier;
    }

    public void setUITooltip(@Nullable Supplier<UITooltip> tooltip) {
        this.tooltip = tooltip;
    }

    public void setHintFancyMenu(@Nullable Function<ExtendedEditBox, Component> hint) {
        this.hint = hint;
    }

    public void setCharacterFilter(@Nullable Predicate<Character> characterFilter) {
        this.characterFilter = characterFilter;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // The filter runs first, so a rejected character returns false and never reaches the host
        // box: it is neither inserted nor reported as handled. With no filter every character goes
        // to super.
        return ((this.characterFilter == null) || this.characterFilter.test(c)) && super.charTyped(c, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Both the main and the keypad Enter key insert a line break, and only while
        // canConsumeInput allows input; returning true keeps the host handler from also acting on
        // Enter.
        if (this.multiLine && this.canConsumeInput() && ((keyCode == GLFW.GLFW_KEY_ENTER) || (keyCode == GLFW.GLFW_KEY_KP_ENTER))) {
            this.insertText("\n");
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The supplier overwrites f_93623_ on every frame, so a value set elsewhere lasts only
        // until the next render.
        if (this.isActiveSupplier != null) this.f_93623_ = this.isActiveSupplier.apply(this);
        if ((this.hint != null) && this.getValue().isEmpty()) {
            // The hint function is applied anew on each frame while the value is empty, and its
            // text is drawn 4 pixels in from the box corner; a box at (10, 20) puts the hint at
            // (14, 24).
            UIBase.renderText(graphics, this.hint.apply(this), this.f_93620_ + 4, this.f_93621_ + 4, UIBase.getUITheme().ui_interface_generic_text_color.getColorInt());
        }
        // The supplier is called only while m_5953_ reports the pointer on the box, and again on
        // each such frame.
        if ((this.tooltip != null) && this.m_5953_(mouseX, mouseY)) this.tooltip.get().render(graphics, mouseX, mouseY);
    }

}
