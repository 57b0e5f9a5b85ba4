// Stand-in for Minecraft's LivingEntity: health out of 20, absorption, and death at 0 health.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {

    private static final float MAX_HEALTH = 20.0F;

    private float health = MAX_HEALTH;
    private float absorption;

    public LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    /** Kept between 0 and the maximum, as in the game. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, MAX_HEALTH));
    }

    public float getMaxHealth() {
        return MAX_HEALTH;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    @Override
    public boolean isAlive() {
        return health > 0.0F;
    }
}
