// Stand-in for the game's client, Minecraft: the level, player, font, window, connection and screen
// the mod reads. The host makes one per game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class Minecraft {

    private static Minecraft instance;

    public final Font font = new Font();
    public ClientLevel level;
    public Player player;
    public Screen screen;
    private final Window window;
    private ClientPacketListener connection;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public Entity getCameraEntity() {
        return player;
    }

    /** Null while not connected. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Shows the screen, laid out at the window's GUI size; null shows none. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
