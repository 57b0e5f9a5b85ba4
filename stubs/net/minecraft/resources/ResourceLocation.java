// Stand-in for Minecraft's ResourceLocation: an id made of a namespace and a path, written
// namespace:path, such as minecraft:on_fire.
package net.minecraft.resources;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceLocation implements Comparable<ResourceLocation> {

    /** The id as UTF-8 text after its VarInt byte length: minecraft:fire is 0E then 14 bytes. */
    public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ResourceLocation decode(ByteBuf buffer) {
            int length = ByteBufCodecs.VAR_INT.decode(buffer);
            // Invalid text decodes to null here, whereas the game's codec parses strictly and
            // throws.
            return tryParse(buffer.readCharSequence(length, StandardCharsets.UTF_8).toString());
        }

        @Override
        public void encode(ByteBuf buffer, ResourceLocation id) {
            byte[] text = id.toString().getBytes(StandardCharsets.UTF_8);
            ByteBufCodecs.VAR_INT.encode(buffer, text.length);
            buffer.writeBytes(text);
        }
    };

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        if (id == null) {
            // The game throws ResourceLocationException here rather than IllegalArgumentException.
            throw new IllegalArgumentException("Invalid id " + namespace + ":" + path);
        }
        return id;
    }

    /** "fire" means minecraft:fire; null when a character is not allowed, as in "Minecraft:fire". */
    public static ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');
        return colon < 0
                ? tryBuild("minecraft", text)
                : tryBuild(text.substring(0, colon), text.substring(colon + 1));
    }

    private static ResourceLocation tryBuild(String namespace, String path) {
        boolean valid = namespace.chars().allMatch(ResourceLocation::isAllowed)
                && path.chars().allMatch(c -> c == '/' || isAllowed(c));
        return valid ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean isAllowed(int c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // Orders by the whole namespace:path text here; the game compares the paths first and the
        // namespaces only on a tie.
        return toString().compareTo(other.toString());
    }
}
