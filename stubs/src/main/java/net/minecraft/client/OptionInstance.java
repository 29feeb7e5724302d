/*
 * Stand-in for the game's option holder: one value that can be read and set.
 */
package net.minecraft.client;

public class OptionInstance<T> {

    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return this.value;
    }

    public void m_231514_(T value) {
        this.value = value;
    }

}
