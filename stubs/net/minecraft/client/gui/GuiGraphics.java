// Stand-in for the game's GuiGraphics, a plain renderer: it records each draw in order, mapped
// through the pose to GUI coordinates, for the start to print and the tests to read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class GuiGraphics {

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();
    private boolean blurred;

    public GuiGraphics(Minecraft minecraft) {
        this.guiWidth = minecraft.getWindow().getGuiScaledWidth();
        this.guiHeight = minecraft.getWindow().getGuiScaledHeight();
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(null, x1, y1, x2, y2, color);
    }

    /** The shadow is not recorded apart from the text. */
    public void drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        record(text, x, y, x + font.width(text), y + font.lineHeight, color);
    }

    public void drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        drawString(font, text.text(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** A component styled with a colour is drawn in that colour. */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        Integer styleColor = text instanceof MutableComponent styled && styled.getStyle() != null
                ? styled.getStyle().getColor()
                : null;
        drawCenteredString(font, text.getString(), x, y, styleColor == null ? color : 0xFF000000 | styleColor);
    }

    /** The game blurs at most once a frame, and a GuiGraphics lasts one frame. */
    public void blurBackground() {
        if (blurred) {
            throw new IllegalStateException("Can only blur once per frame");
        }
        blurred = true;
    }

    public List<Draw> draws() {
        return draws;
    }

    private void record(String text, float x1, float y1, float x2, float y2, int color) {
        Matrix4f matrix = pose.last().pose();
        Vector3f first = matrix.transformPosition(x1, y1, 0.0F, new Vector3f());
        Vector3f second = matrix.transformPosition(x2, y2, 0.0F, new Vector3f());
        draws.add(new Draw(text, Math.min(first.x, second.x), Math.min(first.y, second.y),
                Math.max(first.x, second.x), Math.max(first.y, second.y), matrix.m00(), color));
    }

    /** One draw in GUI coordinates: a text, or a filled box when text is null. */
    public record Draw(String text, float left, float top, float right, float bottom, float scale, int color) {
    }
}
