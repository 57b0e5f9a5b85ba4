/*
 * Carries one damage event as a custom network payload holding an entity id, damage amount, color,
 * critical multiplier and damage type id, all encoded and decoded by one stream codec.
 */
package com.dalbenia.edendamagedisplay.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DamageNumberPayload(int entityId, float damage, int color, float criticalMultiplier, ResourceLocation damageType) implements CustomPacketPayload {
    /**
     * Channel id under which this payload type is identified.
     */
    public static final Type<DamageNumberPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("eden_damage_display", "damage_number"));
    /**
     * Fields are written and read in this exact order, so reordering them breaks the wire format;
     * entityId is a variable-length int while color always takes four bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DamageNumberPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DamageNumberPayload::entityId,
            ByteBufCodecs.FLOAT, DamageNumberPayload::damage,
            ByteBufCodecs.INT, DamageNumberPayload::color,
            ByteBufCodecs.FLOAT, DamageNumberPayload::criticalMultiplier,
            ResourceLocation.STREAM_CODEC, DamageNumberPayload::damageType,
            DamageNumberPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
