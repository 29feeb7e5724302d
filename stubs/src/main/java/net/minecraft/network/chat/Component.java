/*
 * Stand-in for the game's text component: literal or translatable text, resolved to a string
 * through the language files.
 */
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static MutableComponent m_237115_(String key) {
        return translatable(key);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return translatable(key, args);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent m_237113_(String text) {
        return literal(text);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237119_() {
        return literal("");
    }

}
