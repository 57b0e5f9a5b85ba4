// Stand-in for NeoForge's LivingDamageEvent; Post is posted after a living entity took damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * Post holds only the hurt entity, source and final damage; NeoForge's also reports original and
 * blocked amounts.
 */
public final class LivingDamageEvent {

    private LivingDamageEvent() {
    }

    public static final class Post extends Event {

        private final LivingEntity entity;
        private final DamageSource source;
        private final float newDamage;

        public Post(LivingEntity entity, DamageSource source, float newDamage) {
            this.entity = entity;
            this.source = source;
            this.newDamage = newDamage;
        }

        public LivingEntity getEntity() {
            return entity;
        }

        public DamageSource getSource() {
            return source;
        }

        public float getNewDamage() {
            return newDamage;
        }
    }
}
