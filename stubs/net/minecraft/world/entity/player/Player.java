// Stand-in for Minecraft's Player, with the creative and spectator game modes.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private boolean creative;
    private boolean spectator;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isSpectator() {
        return spectator;
    }

    /**
     * The game's Player has no such setter; its subclasses report the game mode.
     */
    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }
}
