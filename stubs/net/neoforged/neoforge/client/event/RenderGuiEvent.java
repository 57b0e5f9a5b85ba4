// Stand-in for NeoForge's RenderGuiEvent; Post is posted after the game drew its own GUI.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public final class RenderGuiEvent {

    /**
     * NeoForge also posts a Pre event before the GUI; this stub lacks it.
     */
    private RenderGuiEvent() {
    }

    public static final class Post extends Event {

        private final GuiGraphics guiGraphics;
        private final DeltaTracker partialTick;

        public Post(GuiGraphics guiGraphics, DeltaTracker partialTick) {
            this.guiGraphics = guiGraphics;
            this.partialTick = partialTick;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public DeltaTracker getPartialTick() {
            return partialTick;
        }
    }
}
