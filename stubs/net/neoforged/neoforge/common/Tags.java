// Stand-in for NeoForge's common tags: c:bosses, which the ender dragon and the wither carry.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class Tags {

    private Tags() {
    }

    public static final class EntityTypes {

        public static final TagKey<EntityType> BOSSES =
                new TagKey<>(ResourceLocation.fromNamespaceAndPath("c", "bosses"));

        private EntityTypes() {
        }
    }
}
