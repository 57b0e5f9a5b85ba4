// Stand-in for the game's Screen: a title and widgets that a click or Escape drives.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    private static final int KEY_ESCAPE = 256;

    public int width;
    public int height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void rebuildWidgets() {
        children.clear();
        init();
    }

    public List<AbstractWidget> children() {
        return children;
    }

    /** Draws the background, then each widget's message at its centre, grey while inactive. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // Draws only each widget's message text here, whereas in the game every widget renders
        // itself, background sprite included.
        for (AbstractWidget widget : children) {
            graphics.drawCenteredString(font, widget.getMessage(), widget.getX() + widget.getWidth() / 2,
                    widget.getY() + (widget.getHeight() - 8) / 2, widget.active ? 0xFFFFFF : 0xA0A0A0);
        }
    }

    /** Blurs the world behind the screen. */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blurBackground();
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Clicks the first active widget under the point. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Ignores which mouse button was pressed, unlike the game, whose widgets respond only to
        // the left button.
        for (AbstractWidget widget : children) {
            if (widget.active && widget.isMouseOver(mouseX, mouseY)) {
                widget.onClick(mouseX, mouseY);
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return false;
    }
}
