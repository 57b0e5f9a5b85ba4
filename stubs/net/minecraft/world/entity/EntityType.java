// Stand-in for Minecraft's EntityType: the size and tags of the kinds of entity the host makes.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.Tags;

public record EntityType(float width, float height, Set<TagKey<EntityType>> tags) {

    public static final EntityType PLAYER = new EntityType(0.6F, 1.8F, Set.of());
    public static final EntityType ZOMBIE = new EntityType(0.6F, 1.95F, Set.of());
    public static final EntityType WITHER = new EntityType(0.9F, 3.5F, Set.of(Tags.EntityTypes.BOSSES));
    public static final EntityType ENDER_DRAGON = new EntityType(16.0F, 8.0F, Set.of(Tags.EntityTypes.BOSSES));

    public boolean is(TagKey<EntityType> tag) {
        return tags.contains(tag);
    }
}
