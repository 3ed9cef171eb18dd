// Stand-in for Forge's registries (not the real class): keys to values, with a default for unknown keys.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final V defaultValue;

    public ForgeRegistry(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Stores at any time, with no lock check, where Forge's registries throw once they are locked.
     */
    public <T extends V> T register(ResourceLocation key, T value) {
        values.put(key, value);
        return value;
    }

    public void remove(ResourceLocation key) {
        values.remove(key);
    }

    public Optional<V> find(ResourceLocation key) {
        return Optional.ofNullable(values.get(key));
    }

    public V getValue(ResourceLocation key) {
        return values.getOrDefault(key, defaultValue);
    }

    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : values.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }
}
