// Stand-in for NeoForge's PacketDistributor and the connection behind it. Each payload is encoded
// with the codec registered for its type, decoded again from those bytes, and handed to the
// registered handler on the client, which in this one-player game runs its work at once.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    private static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();
    private static final IPayloadContext CLIENT = new IPayloadContext() {
        @Override
        public Player player() {
            return Minecraft.getInstance().player;
        }

        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    };

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(PayloadRegistrar.registration(payload.type()), payload);
        for (CustomPacketPayload next : payloads) {
            send(PayloadRegistrar.registration(next.type()), next);
        }
    }

    /** Every payload as the client decoded it, oldest first. */
    public static List<CustomPacketPayload> received() {
        return RECEIVED;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(PayloadRegistrar.Registration<T> registration,
            CustomPacketPayload payload) {
        if (registration == null) {
            throw new IllegalStateException("No payload registered as " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T decoded = registration.codec().decode(buffer);
        RECEIVED.add(decoded);
        registration.handler().handle(decoded, CLIENT);
    }
}
