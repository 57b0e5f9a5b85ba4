// Stand-in for Minecraft's RegistryFriendlyByteBuf: the Netty byte buffer a payload is written to.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public final class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {

    public RegistryFriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }
}
