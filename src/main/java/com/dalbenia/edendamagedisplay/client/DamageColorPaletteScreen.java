/*
 * Lets the player pick one of the sixteen chat colours, or the automatic colour, for a single
 * damage type. Each button applies its choice through ClientConfig.setDamageTypeColor, saves at
 * once and returns to the parent screen. Closing without a choice leaves the config unchanged.
 */
package com.dalbenia.edendamagedisplay.client;

import com.dalbenia.edendamagedisplay.EdenDamageDisplay;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class DamageColorPaletteScreen extends Screen {

    private static final ChatFormatting[] COLORS = {
            ChatFormatting.BLACK,
            ChatFormatting.DARK_BLUE,
            ChatFormatting.DARK_GREEN,
            ChatFormatting.DARK_AQUA,
            ChatFormatting.DARK_RED,
            ChatFormatting.DARK_PURPLE,
            ChatFormatting.GOLD,
            ChatFormatting.GRAY,
            ChatFormatting.DARK_GRAY,
            ChatFormatting.BLUE,
            ChatFormatting.GREEN,
            ChatFormatting.AQUA,
            ChatFormatting.RED,
            ChatFormatting.LIGHT_PURPLE,
            ChatFormatting.YELLOW,
            ChatFormatting.WHITE
    };

    private final Screen parent;
    private final ResourceLocation damageType;

    public DamageColorPaletteScreen(Screen parent, ResourceLocation damageType) {
        super(Component.translatable("config." + EdenDamageDisplay.MOD_ID + ".choose_color"));
        this.parent = parent;
        this.damageType = damageType;
    }

    @Override
    protected void init() {
        // Narrow windows get two columns and wider ones four. Example at width 400: four columns,
        // each min(112, (400 - 30 - 24) / 4) = 86 wide, giving 368 in total, so left is 16.
        int columns = width < 360 ? 2 : 4;
        int buttonWidth = Math.min(112, (width - 30 - 8 * (columns - 1)) / columns);
        int totalWidth = buttonWidth * columns + 8 * (columns - 1);
        int left = (width - totalWidth) / 2;
        int top = 58;
        for (int index = 0; index < COLORS.length; index++) {
            ChatFormatting color = COLORS[index];
            int x = left + index % columns * (buttonWidth + 8);
            // Buttons fill rows left to right, 24 pixels apart. With four columns, index 5 lands
            // in row 1, column 1.
            int y = top + index / columns * 24;
            Component label = Component.translatable("config." + EdenDamageDisplay.MOD_ID
                    + ".color." + color.getName()).withStyle(color);
            addRenderableWidget(Button.builder(label, button -> select(color))
                    .bounds(x, y, buttonWidth, 20)
                    .build());
        }

        // Ceiling division: 16 colours in 4 columns give 4 rows, and in 2 columns they give 8
        // rows.
        int rows = (COLORS.length + columns - 1) / columns;
        // The footer follows the grid but is pulled up to stay 28 pixels above the bottom edge.
        int footerY = Math.min(height - 28, top + rows * 24 + 8);
        addRenderableWidget(Button.builder(Component.translatable(
                        "config." + EdenDamageDisplay.MOD_ID + ".use_automatic_color"),
                        button -> select(null))
                .bounds(left, footerY, totalWidth, 20)
                .build());
    }

    private void select(ChatFormatting color) {
        ClientConfig.setDamageTypeColor(damageType, color);
        // The choice is saved at once, before the screen switches back.
        ClientConfig.save();
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);
        graphics.drawCenteredString(font, damageType.toString(), width / 2, 34, 0xB0B0B0);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
