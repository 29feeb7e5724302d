/*
 * A cycle over fixed values with a current one. Its label is the translation of its key with the
 * current value's name, in the value's style, as the argument.
 */
package de.ixlevia.fancymenu.util.cycle;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.NotNull;

public class LocalizedGenericValueCycle<T> {

    @NotNull
    private final String localizationKey;
    @NotNull
    private final List<T> values;
    private int index = 0;
    @NotNull
    private Function<T, String> valueNameSupplier = String::valueOf;
    @NotNull
    private Function<T, Style> valueComponentStyleSupplier = value -> Style.f_131099_;

    private LocalizedGenericValueCycle(@NotNull String localizationKey, @NotNull List<T> values) {
        this.localizationKey = localizationKey;
        this.values = values;
    }

    @SafeVarargs
    @NotNull
    public static <T> LocalizedGenericValueCycle<T> of(@NotNull String localizationKey, @NotNull T... values) {
        return new LocalizedGenericValueCycle<>(localizationKey, List.of(values));
    }

    public void setValueNameSupplier(@NotNull Function<T, String> valueNameSupplier) {
        this.valueNameSupplier = valueNameSupplier;
    }

    public void setValueComponentStyleSupplier(@NotNull Function<T, Style> valueComponentStyleSupplier) {
        this.valueComponentStyleSupplier = valueComponentStyleSupplier;
    }

    /** A value that is not part of the cycle leaves the current one. */
    public void setCurrentValue(@NotNull T value) {
        if (this.values.contains(value)) this.index = this.values.indexOf(value);
    }

    /** Steps to the next value, after the last back to the first, and returns it. */
    @NotNull
    public T next() {
        this.index = (this.index + 1) % this.values.size();
        return this.values.get(this.index);
    }

    @NotNull
    public Component getCycleComponent() {
        T value = this.values.get(this.index);
        return Component.m_237110_(this.localizationKey, Component.m_237113_(this.valueNameSupplier.apply(value)).withStyle(this.valueComponentStyleSupplier.apply(value)));
    }

}
