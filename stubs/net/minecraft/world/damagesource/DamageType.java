// Stand-in for Minecraft's DamageType: the mod knows a damage type only by its key and tags.
package net.minecraft.world.damagesource;

public final class DamageType {

    private DamageType() {
    }
}
