/*
 * The serialized form of one customization part: a type and its properties as ordered key/value
 * strings. While its properties are invulnerable (the default), putting a key that is already
 * there keeps the existing value.
 */
package de.ixlevia.fancymenu.util.properties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyContainer {

    @NotNull
    private final String type;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private boolean invulnerableProperties = true;

    public PropertyContainer(@NotNull String type) {
        this.type = type;
    }

    @NotNull
    public String getType() {
        return this.type;
    }

    public void putProperty(@NotNull String key, @NotNull String value) {
        if (this.invulnerableProperties && this.properties.containsKey(key)) return;
        this.properties.put(key, value);
    }

    @Nullable
    public String getValue(@NotNull String key) {
        return this.properties.get(key);
    }

    public void setInvulnerableProperties(boolean invulnerable) {
        this.invulnerableProperties = invulnerable;
    }

}
