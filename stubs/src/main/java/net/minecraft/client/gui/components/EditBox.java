/*
 * Stand-in for the game's text box. While focused it edits for real: typing replaces the selection
 * at the cursor, backspace / delete remove it or one character, left / right / home / end move the
 * cursor, shortcut+A selects all. The responder gets every change. It draws nothing.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Font;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {

    private String value = "";
    private int maxLength = 32;
    private int cursor;
    /** The other end of the selection; equal to the cursor when nothing is selected. */
    private int selectionEnd;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** Sets the maximum length, cutting a longer text. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) this.m_94144_(this.value);
    }

    public void m_94144_(String value) {
        this.value = (value.length() > this.maxLength) ? value.substring(0, this.maxLength) : value;
        this.cursor = this.selectionEnd = this.value.length();
        this.onValueChange();
    }

    public String getValue() {
        return this.value;
    }

    public void m_94151_(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public boolean canConsumeInput() {
        return this.f_93624_ && this.f_93623_ && this.isFocused();
    }

    /** As much of the text as the maximum length leaves room for. */
    public void insertText(String text) {
        int from = Math.min(this.cursor, this.selectionEnd);
        int to = Math.max(this.cursor, this.selectionEnd);
        int room = this.maxLength - (this.value.length() - (to - from));
        String inserted = (text.length() > room) ? text.substring(0, Math.max(0, room)) : text;
        this.value = this.value.substring(0, from) + inserted + this.value.substring(to);
        this.cursor = this.selectionEnd = from + inserted.length();
        this.onValueChange();
    }

    private void onValueChange() {
        if (this.responder != null) this.responder.accept(this.value);
    }

    /** Deletes the selection, else the character before (-1) or after (1) the cursor. */
    private void delete(int direction) {
        if (this.cursor == this.selectionEnd) {
            int other = this.cursor + direction;
            if ((other < 0) || (other > this.value.length())) return;
            this.selectionEnd = other;
        }
        this.insertText("");
    }

    private void moveCursor(int position) {
        this.cursor = this.selectionEnd = Math.max(0, Math.min(this.value.length(), position));
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.canConsumeInput()) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> this.delete(-1);
            case GLFW.GLFW_KEY_DELETE -> this.delete(1);
            case GLFW.GLFW_KEY_LEFT -> this.moveCursor(this.cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> this.moveCursor(this.cursor + 1);
            case GLFW.GLFW_KEY_HOME -> this.moveCursor(0);
            case GLFW.GLFW_KEY_END -> this.moveCursor(this.value.length());
            case GLFW.GLFW_KEY_A -> {
                if ((modifiers & (Minecraft.f_91002_ ? GLFW.GLFW_MOD_SUPER : GLFW.GLFW_MOD_CONTROL)) == 0) return false;
                this.cursor = this.value.length();
                this.selectionEnd = 0;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Control characters are not typed. */
    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!this.canConsumeInput() || (c < ' ') || (c == 127)) return false;
        this.insertText(String.valueOf(c));
        return true;
    }

}
