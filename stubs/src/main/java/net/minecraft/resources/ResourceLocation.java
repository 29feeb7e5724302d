/*
 * Stand-in for the game's resource id: a namespace and a path.
 */
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation {

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // No character check is made here, whereas the game throws on an invalid namespace or
        // path.
        return new ResourceLocation(namespace, path);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof ResourceLocation location) && this.namespace.equals(location.namespace) && this.path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.namespace, this.path);
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }

}
