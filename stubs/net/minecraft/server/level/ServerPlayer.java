// Stand-in for Minecraft's ServerPlayer: the server's copy of a connected player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ServerPlayer extends Player {

    public ServerPlayer(Level level) {
        super(level);
    }
}
