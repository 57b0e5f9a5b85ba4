// Stand-in for Minecraft's Registries: the keys of the registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class Registries {

    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = new ResourceKey<>(
            ResourceLocation.fromNamespaceAndPath("minecraft", "root"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "damage_type"));

    private Registries() {
    }
}
