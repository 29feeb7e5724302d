/*
 * Stand-in for the game's component class: a literal text, or a translation key with its format
 * arguments, and a style.
 */
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {

    private final String text;
    /** Null for a literal text. */
    @Nullable
    private final Object[] args;
    private Style style = Style.f_131099_;

    MutableComponent(String text, @Nullable Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    /** A translatable text resolves its key, an unknown key stays as it is. */
    @Override
    public String getString() {
        return (this.args == null) ? this.text : Language.format(this.text, this.args);
    }

    @Override
    public String toString() {
        return this.getString();
    }

}
