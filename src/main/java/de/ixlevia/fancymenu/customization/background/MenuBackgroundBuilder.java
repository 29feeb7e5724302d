/*
 * Builds one kind of menu background.
 */
package de.ixlevia.fancymenu.customization.background;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class MenuBackgroundBuilder<B extends MenuBackground> {

    @NotNull
    private final Supplier<B> factory;

    public MenuBackgroundBuilder(@NotNull Supplier<B> factory) {
        this.factory = factory;
    }

    @NotNull
    public B buildDefaultInstance() {
        // Calls the factory on every call, so with a constructor reference each call returns a new
        // background.
        return this.factory.get();
    }

}
