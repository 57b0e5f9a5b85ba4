// Stand-in for Minecraft's Registry: the entries of one kind, by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> {

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public void register(ResourceKey<T> entry, Set<TagKey<T>> tags) {
        // A repeated id replaces the earlier entry here; the game's registry throws on a duplicate
        // key.
        holders.put(entry.location(), new Holder<>(entry, tags));
    }

    public Optional<Holder<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(holders.get(id));
    }

    public Set<ResourceLocation> keySet() {
        return holders.keySet();
    }
}
