/*
 * Pages through every damage type in the connected server's registry, sorted by id, ten per page
 * in a two-column grid. Each button is tinted with the colour configured for its type and opens a
 * palette screen for that type. Previous and next change the page and rebuild the widgets through
 * init, which also rereads the registry. Closing the screen saves the client config and returns to
 * the parent screen.
 */
package com.dalbenia.edendamagedisplay.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeColorScreen extends Screen {
    private static final int PAGE_SIZE = 10;
    private static final int ROWS = PAGE_SIZE / 2;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_GAP = 24;
    private static final int COLUMN_GAP = 8;

    private final Screen parent;
    private List<ResourceLocation> damageTypes = List.of();
    /**
     * The page survives rebuilds, so returning from the palette screen or changing page keeps the
     * position.
     */
    private int page;

    public DamageTypeColorScreen(Screen parent) {
        super(Component.translatable("config.eden_damage_display.damage_type_colors_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.damageTypes = readDamageTypes();
        int pageCount = pageCount();
        // Clamps the page in case the registry shrank; pageCount is at least 1, so the result is
        // never negative.
        this.page = Math.max(0, Math.min(this.page, pageCount - 1));

        // Width is capped at 190, or half of what remains after 15px margins and the gap; for
        // example, a 300-wide screen gives (300 - 30 - 8) / 2 = 131 and a grid starting at x 15.
        int buttonWidth = Math.min(190, (this.width - 30 - COLUMN_GAP) / 2);
        int gridWidth = buttonWidth * 2 + COLUMN_GAP;
        int gridLeft = (this.width - gridWidth) / 2;
        int gridTop = 52;
        int first = this.page * PAGE_SIZE;
        int last = Math.min(first + PAGE_SIZE, this.damageTypes.size());
        for (int index = first; index < last; index++) {
            ResourceLocation id = this.damageTypes.get(index);
            int slot = index - first;
            // Even slots go in the left column and odd slots in the right; slot 5 lands in the
            // right column of row 2, at y 52 + 48 = 100.
            int x = gridLeft + (slot % 2) * (buttonWidth + COLUMN_GAP);
            int y = gridTop + (slot / 2) * ROW_GAP;
            // A type with no configured colour is shown in white.
            ChatFormatting color = ClientConfig.damageTypeColor(id);
            Component label = Component.literal(id.toString())
                    .withStyle(color == null ? ChatFormatting.WHITE : color);
            addRenderableWidget(Button.builder(label,
                            button -> this.minecraft.setScreen(new DamageColorPaletteScreen(this, id)))
                    .bounds(x, y, buttonWidth, BUTTON_HEIGHT).build());
        }

        // The footer sits below five rows (52 + 120 + 8 = 180) but is pulled up to stay 8px above
        // the bottom on short screens.
        int footerY = Math.min(this.height - BUTTON_HEIGHT - 8, gridTop + ROWS * ROW_GAP + 8);
        int navigationWidth = 72;
        Button previous = Button.builder(Component.translatable("gui.back"), button -> {
                    this.page--;
                    rebuildWidgets();
                })
                .bounds(gridLeft, footerY, navigationWidth, BUTTON_HEIGHT).build();
        // The navigation buttons are disabled at the ends, so the page can only move within 0 to
        // pageCount - 1.
        previous.active = this.page > 0;
        addRenderableWidget(previous);

        Button next = Button.builder(Component.translatable("config.eden_damage_display.next"), button -> {
                    this.page++;
                    rebuildWidgets();
                })
                .bounds(gridLeft + gridWidth - navigationWidth, footerY, navigationWidth, BUTTON_HEIGHT).build();
        next.active = this.page + 1 < pageCount;
        addRenderableWidget(next);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds((this.width - 120) / 2, footerY, 120, BUTTON_HEIGHT).build());
    }

    private List<ResourceLocation> readDamageTypes() {
        // Without a server connection, such as from the title screen, the list is empty and render
        // shows the unavailable message instead.
        if (this.minecraft.getConnection() == null) {
            return List.of();
        }
        Registry<DamageType> registry = this.minecraft.getConnection().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE);
        // Sorted by ResourceLocation order: namespace first, then path.
        return registry.keySet().stream()
                .sorted()
                .toList();
    }

    private int pageCount() {
        // Ceiling division with a minimum of 1; for example, 23 types give (23 + 9) / 10 = 3
        // pages, and no types still give one page.
        return Math.max(1, (this.damageTypes.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 16, 0xFFFFFF);
        if (this.damageTypes.isEmpty()) {
            graphics.drawCenteredString(this.font,
                    Component.translatable("config.eden_damage_display.damage_types_unavailable"),
                    this.width / 2, this.height / 2 - 8, 0xB0B0B0);
            return;
        }
        graphics.drawCenteredString(this.font,
                Component.translatable("config.eden_damage_display.damage_type_page", this.page + 1, pageCount()),
                this.width / 2, 32, 0xA0A0A0);
    }

    @Override
    public void onClose() {
        // Saving here covers both the Done button and closing the screen by other means.
        ClientConfig.save();
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
