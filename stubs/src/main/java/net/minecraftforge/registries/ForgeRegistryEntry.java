/*
 * Stand-in for the loader's registry entry: an object that keeps the name it is registered under.
 */
package net.minecraftforge.registries;

public class ForgeRegistryEntry<V> {

    private String registryName;

    public void setRegistryName(String name) {
        this.registryName = name;
    }

    public String getRegistryName() {
        return this.registryName;
    }

}
