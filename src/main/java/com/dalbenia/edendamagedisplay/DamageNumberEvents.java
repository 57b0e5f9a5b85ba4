/*
 * Server-side damage events become per-hit packets for the attacking player, coloured by critical
 * status or by damage type. A critical hit event stores a pending entry keyed by the player's
 * UUID. The next post-damage event by that player consumes the entry, so the critical multiplier
 * and critical colour attach only to a hit on the same target within one game tick. Otherwise
 * colorFor picks a colour from the damage source. The nested ModEvents registers the payload, and
 * its client handler passes each received payload to DamageNumberRenderer.
 */
package com.dalbenia.edendamagedisplay;

import com.dalbenia.edendamagedisplay.client.DamageNumberRenderer;
import com.dalbenia.edendamagedisplay.network.DamageNumberPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = EdenDamageDisplay.MOD_ID)
public final class DamageNumberEvents {

    /**
     * These are 24-bit RGB colours picked on the server. COLOR_CRITICAL is used whenever a
     * matching critical is pending, and colorFor chooses among the rest.
     */
    private static final int COLOR_GENERIC = 0xFFFFFF;
    private static final int COLOR_CRITICAL = 0xFF0000;
    private static final int COLOR_TRIDENT = 0x00FF9D;
    private static final int COLOR_DRAGON_BREATH = 0xE600FF;
    private static final int COLOR_SONIC_BOOM = 0x074550;
    private static final int COLOR_WIND = 0xBEF3FF;
    private static final int COLOR_BLEEDING = 0x810A0A;
    private static final int COLOR_EXPLOSION = 0xFFBB29;
    private static final int COLOR_COLD = 0x09D2FF;
    private static final int COLOR_THORN = 0x0FA209;
    private static final int COLOR_FIRE = 0xFF7700;
    private static final int COLOR_WITHER = 0x666666;
    private static final int COLOR_LIGHTNING = 0xFFF200;
    private static final int COLOR_DROWNING = 0x1898E3;
    private static final int COLOR_MAGIC = 0x844CE7;
    /**
     * Holds at most one pending critical per player, in a plain HashMap touched only by these
     * server-side handlers. An entry is cleared by the player's next critical check, their next
     * damage dealt, or logout.
     */
    private static final Map<UUID, PendingCritical> PENDING_CRITICALS = new HashMap<>();

    private DamageNumberEvents() {
    }

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }

        // Clearing first means a non-critical swing discards any leftover entry from an earlier
        // critical.
        PENDING_CRITICALS.remove(player.getUUID());
        float multiplier = event.getDamageMultiplier();
        // Only a real critical with a finite multiplier above 1 is kept. For example, a critical
        // event carrying multiplier 1.0 records nothing.
        if (!event.isCriticalHit() || !Float.isFinite(multiplier) || multiplier <= 1.0F) {
            return;
        }

        // The target's entity id and the current game time let consumeCritical check that the
        // damage lands on the same entity in the same or the next tick.
        PENDING_CRITICALS.put(player.getUUID(), new PendingCritical(
                event.getTarget().getId(),
                multiplier,
                player.level().getGameTime()
        ));
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's pending entry so the static map keeps nothing for players who have
        // left.
        PENDING_CRITICALS.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        // Zero, negative, NaN or infinite final amounts produce no number.
        float damage = event.getNewDamage();
        if (!Float.isFinite(damage) || damage <= 0.0F) {
            return;
        }

        DamageSource source = event.getSource();
        Entity owner = source.getEntity();
        // Only damage whose responsible entity is a server player is shown, and the packet goes to
        // that player alone. Mob or environmental damage sends nothing.
        if (!(owner instanceof ServerPlayer attacker)) {
            return;
        }

        // The pending entry is removed even when it does not match, so one critical colours at
        // most one hit.
        float criticalMultiplier = consumeCritical(attacker, event.getEntity().getId());
        // A matching critical overrides the type colour: multiplier 1.5 gives COLOR_CRITICAL. The
        // 0 returned when nothing matches falls through to colorFor.
        int color = criticalMultiplier > 1.0F ? COLOR_CRITICAL : colorFor(source);
        // Damage types without a registry key are reported as minecraft:generic, so the payload
        // always carries an id.
        ResourceLocation damageType = source.typeHolder().unwrapKey()
                .map(ResourceKey::location)
                .orElse(DamageTypes.GENERIC.location());
        PacketDistributor.sendToPlayer(attacker,
                new DamageNumberPayload(event.getEntity().getId(), damage, color, criticalMultiplier, damageType));
    }

    private static float consumeCritical(ServerPlayer attacker, int targetId) {
        PendingCritical pending = PENDING_CRITICALS.remove(attacker.getUUID());
        // Example: a critical stored at game time 100 on entity 42 matches damage to entity 42 at
        // time 100 or 101. At time 102, or on entity 43, it returns 0.
        if (pending == null
                || pending.targetId != targetId
                || attacker.level().getGameTime() - pending.gameTime > 1L) {
            return 0.0F;
        }
        return pending.multiplier;
    }

    private static int colorFor(DamageSource source) {
        // A null id is allowed here, because hasId and hasAttributesLibPath return false for it.
        ResourceLocation id = source.typeHolder().unwrapKey()
                .map(ResourceKey::location)
                .orElse(null);

        // Checks run in order and the first match wins. A source tagged both as explosion and as
        // fire is therefore shown in COLOR_EXPLOSION.
        if (source.is(DamageTypes.TRIDENT)) {
            return COLOR_TRIDENT;
        }
        if (source.is(DamageTypes.DRAGON_BREATH)) {
            return COLOR_DRAGON_BREATH;
        }
        if (source.is(DamageTypes.SONIC_BOOM)) {
            return COLOR_SONIC_BOOM;
        }
        if (source.is(DamageTypes.WIND_CHARGE)) {
            return COLOR_WIND;
        }
        // Besides vanilla types and tags, ids in the attributeslib namespace are matched by exact
        // path.
        if (hasId(id, "attributeslib", "bleeding")) {
            return COLOR_BLEEDING;
        }
        if (source.is(DamageTypeTags.IS_EXPLOSION) || hasAttributesLibPath(id, "detonation", "explosion")) {
            return COLOR_EXPLOSION;
        }
        if (source.is(DamageTypeTags.IS_FREEZING) || hasAttributesLibPath(id, "cold_damage", "cold")) {
            return COLOR_COLD;
        }
        if (source.is(DamageTypes.THORNS)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.SWEET_BERRY_BUSH)
                || source.is(DamageTypes.STING)) {
            return COLOR_THORN;
        }
        if (source.is(DamageTypeTags.IS_FIRE) || hasAttributesLibPath(id, "fire_damage", "fire")) {
            return COLOR_FIRE;
        }
        if (source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            return COLOR_WITHER;
        }
        if (source.is(DamageTypeTags.IS_LIGHTNING)) {
            return COLOR_LIGHTNING;
        }
        if (source.is(DamageTypeTags.IS_DROWNING)) {
            return COLOR_DROWNING;
        }
        // Types in the WITCH_RESISTANT_TO tag get COLOR_MAGIC. Any source matching none of the
        // checks stays COLOR_GENERIC.
        if (source.is(DamageTypeTags.WITCH_RESISTANT_TO)) {
            return COLOR_MAGIC;
        }
        return COLOR_GENERIC;
    }

    /**
     * True only when id is non-null, its namespace is attributeslib, and its path equals either
     * given path.
     */
    private static boolean hasAttributesLibPath(ResourceLocation id, String first, String second) {
        return id != null
                && "attributeslib".equals(id.getNamespace())
                && (first.equals(id.getPath()) || second.equals(id.getPath()));
    }

    private static boolean hasId(ResourceLocation id, String namespace, String path) {
        return id != null && namespace.equals(id.getNamespace()) && path.equals(id.getPath());
    }

    /**
     * Holds the target entity id, the event's multiplier and the game time at which the critical
     * was recorded.
     */
    private record PendingCritical(int targetId, float multiplier, long gameTime) {
    }

    /**
     * The mod constructor adds this nested class's listener to the mod event bus.
     */
    public static final class ModEvents {

        private ModEvents() {
        }

        @SubscribeEvent
        public static void registerPayloads(RegisterPayloadHandlersEvent event) {
            // Registers DamageNumberPayload as a server-to-client payload under registrar version
            // "3", decoded with its STREAM_CODEC.
            event.registrar("3").playToClient(
                    DamageNumberPayload.TYPE,
                    DamageNumberPayload.STREAM_CODEC,
                    (DamageNumberPayload payload, IPayloadContext context) -> context.enqueueWork(() -> {
                        Player player = context.player();
                        if (player.level().isClientSide()) {
                            DamageNumberRenderer.add(payload);
                        }
                    })
            );
        }
    }
}
