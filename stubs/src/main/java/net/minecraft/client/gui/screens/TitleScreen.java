/*
 * Stand-in for the game's title screen, with two buttons: "Options..." opens the options screen,
 * "Quit Game" stops the client.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void m_7856_() {
        int y = this.f_96544_ / 4 + 132;
        this.m_142416_(new Button(this.f_96543_ / 2 - 100, y, 98, 20, Component.translatable("menu.options"),
                button -> this.minecraft.setScreen(new OptionsScreen(this))));
        this.m_142416_(new Button(this.f_96543_ / 2 + 2, y, 98, 20, Component.translatable("menu.quit"),
                button -> this.minecraft.m_91395_()));
    }

}
