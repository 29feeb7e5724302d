/*
 * Stand-in for the game's options: the GUI scale option (0 = automatic).
 */
package net.minecraft.client;

public class Options {

    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    public OptionInstance<Integer> m_231928_() {
        return this.guiScale;
    }

}
