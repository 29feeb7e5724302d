/*
 * The serialized form of a whole customization (e.g. a layout): a type and its containers in order.
 */
package de.ixlevia.fancymenu.util.properties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PropertyContainerSet {

    @NotNull
    private final String type;
    private final List<PropertyContainer> containers = new ArrayList<>();

    public PropertyContainerSet(@NotNull String type) {
        this.type = type;
    }

    public void putContainer(@NotNull PropertyContainer container) {
        this.containers.add(container);
    }

    @NotNull
    public List<PropertyContainer> getContainersOfType(@NotNull String type) {
        return this.containers.stream().filter(container -> container.getType().equals(type)).toList();
    }

}
