// Stand-in for Minecraft's ClientPacketListener: the client's connection, with the registries the
// server sent.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public final class ClientPacketListener {

    private final RegistryAccess registryAccess;

    public ClientPacketListener(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
