// Stand-in for NeoForge's CriticalHitEvent: posted on the game bus for each melee hit a player lands.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Values are fixed once built, unlike NeoForge's, whose listeners can change the multiplier and
 * critical flag.
 */
public final class CriticalHitEvent extends Event {

    private final Player player;
    private final Entity target;
    private final float damageMultiplier;
    private final boolean criticalHit;

    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean criticalHit) {
        this.player = player;
        this.target = target;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public Player getEntity() {
        return player;
    }

    public Entity getTarget() {
        return target;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }

    public boolean isCriticalHit() {
        return criticalHit;
    }
}
