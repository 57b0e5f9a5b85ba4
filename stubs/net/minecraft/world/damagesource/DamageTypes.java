// Stand-in for Minecraft's DamageTypes: the keys of the built-in damage types the mod and the host
// name, and the host's registry of them.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {

    private static final List<ResourceKey<DamageType>> NAMED = new ArrayList<>();

    public static final ResourceKey<DamageType> GENERIC = create("generic");
    public static final ResourceKey<DamageType> TRIDENT = create("trident");
    public static final ResourceKey<DamageType> DRAGON_BREATH = create("dragon_breath");
    public static final ResourceKey<DamageType> SONIC_BOOM = create("sonic_boom");
    public static final ResourceKey<DamageType> WIND_CHARGE = create("wind_charge");
    public static final ResourceKey<DamageType> THORNS = create("thorns");
    public static final ResourceKey<DamageType> CACTUS = create("cactus");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = create("sweet_berry_bush");
    public static final ResourceKey<DamageType> STING = create("sting");
    public static final ResourceKey<DamageType> WITHER = create("wither");
    public static final ResourceKey<DamageType> WITHER_SKULL = create("wither_skull");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    public static final ResourceKey<DamageType> ARROW = create("arrow");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> create(String path) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, minecraft(path));
        NAMED.add(key);
        return key;
    }

    private static ResourceLocation minecraft(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /** Registers every type named above or in a tag, each with its tags: 30 types in all. */
    public static void bootstrap(Registry<DamageType> registry) {
        // The game reads damage type tags from data pack files and registers each type with its
        // message id, scaling and exhaustion; this stub builds the tag sets in code and gives the
        // registry only each key with its tags.
        Map<ResourceLocation, Set<TagKey<DamageType>>> tags = new TreeMap<>();
        NAMED.forEach(key -> tags.put(key.location(), new HashSet<>()));
        tag(tags, DamageTypeTags.IS_EXPLOSION, "fireworks", "explosion", "player_explosion", "bad_respawn_point");
        tag(tags, DamageTypeTags.IS_FIRE, "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball",
                "fireball");
        tag(tags, DamageTypeTags.IS_FREEZING, "freeze");
        tag(tags, DamageTypeTags.IS_LIGHTNING, "lightning_bolt");
        tag(tags, DamageTypeTags.IS_DROWNING, "drown");
        tag(tags, DamageTypeTags.WITCH_RESISTANT_TO, "magic", "indirect_magic", "sonic_boom", "thorns");
        tags.forEach((id, typeTags) -> registry.register(ResourceKey.create(Registries.DAMAGE_TYPE, id), typeTags));
    }

    private static void tag(Map<ResourceLocation, Set<TagKey<DamageType>>> tags, TagKey<DamageType> tag, String... paths) {
        for (String path : paths) {
            tags.computeIfAbsent(minecraft(path), id -> new HashSet<>()).add(tag);
        }
    }
}
