/*
 * One named value of a customization part. It is written into a PropertyContainer as a string and
 * read back through its parser; a missing or unreadable string leaves the current value.
 */
package de.ixlevia.fancymenu.util.properties;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class Property<T> {

    @NotNull
    private final String key;
    @NotNull
    private T value;
    /** Returns null (or throws) for a string it can't read. */
    @NotNull
    private final Function<String, T> parser;
    @NotNull
    private final Function<T, String> serializer;

    public Property(@NotNull String key, @NotNull T defaultValue, @NotNull Function<String, T> parser, @NotNull Function<T, String> serializer) {
        this.key = key;
        this.value = defaultValue;
        this.parser = parser;
        this.serializer = serializer;
    }

    @NotNull
    public static Property<Boolean> booleanProperty(@NotNull String key, boolean defaultValue) {
        return new Property<>(key, defaultValue, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null, String::valueOf);
    }

    @NotNull
    public static Property<Float> floatProperty(@NotNull String key, float defaultValue) {
        return new Property<>(key, defaultValue, s -> Float.parseFloat(s.trim()), String::valueOf);
    }

    @NotNull
    public String getKey() {
        return this.key;
    }

    @NotNull
    public T get() {
        return this.value;
    }

    public void set(@NotNull T value) {
        this.value = value;
    }

    public void serialize(@NotNull PropertyContainer container) {
        container.putProperty(this.key, this.serializer.apply(this.value));
    }

    /** Returns whether the container held a value for this property that its parser could read. */
    public boolean deserialize(@NotNull PropertyContainer container) {
        String serialized = container.getValue(this.key);
        if (serialized == null) return false;
        T parsed;
        try {
            parsed = this.parser.apply(serialized);
        } catch (RuntimeException ex) {
            parsed = null;
        }
        if (parsed != null) this.value = parsed;
        return parsed != null;
    }

}
