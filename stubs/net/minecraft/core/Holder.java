// Stand-in for Minecraft's Holder: a registry entry's key, or none for a direct value, and its tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public record Holder<T>(ResourceKey<T> key, Set<TagKey<T>> tags) {

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }

    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public boolean is(ResourceKey<T> other) {
        return other.equals(key);
    }
}
