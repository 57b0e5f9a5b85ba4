/*
 * Drives the settings screens by label, using widget, click and rendered, and checks both
 * ClientConfig and the saved toml file. One test edits, saves and resets general values. One picks
 * a colour for a damage type and then sees it on a number. One loads a file that holds
 * out-of-range values and bad values.
 */
package com.dalbenia.edendamagedisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbenia.edendamagedisplay.client.ClientConfig;
import com.dalbenia.edendamagedisplay.client.DamageTypeColorScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6 to J8: the settings screens, opened as the mod list does, and the settings file. */
final class SettingsTest {

    @TempDir
    Path gameDir;

    @Test
    void settingsScreenChangesValuesSavesOnEscapeAndResets() throws Exception {
        Main game = new Main(gameDir);
        game.openConfigScreen();
        assertTrue(rendered(game).contains("Eden Damage Display Settings"));
        click(game, "Health Bar");
        // Clicking the middle of the slider sets the width to 220.
        click(game, "Bar Width");
        assertFalse(ClientConfig.SHOW_HEALTH_BAR.get());
        assertEquals(220, ClientConfig.HEALTH_BAR_WIDTH.get());

        // 256 is the escape key code; it closes the screen and writes the file.
        game.minecraft.screen.keyPressed(256, 0, 0);
        assertNull(game.minecraft.screen);
        String file = Files.readString(game.configFile());
        assertTrue(file.contains("showHealthBar = false") && file.contains("healthBarWidth = 220"), file);

        game.openConfigScreen();
        click(game, "Reset");
        assertTrue(ClientConfig.SHOW_HEALTH_BAR.get());
        // Reset restores the default width of 186, and the label shows it.
        assertEquals("Bar Width: 186", widget(game, "Bar Width").getMessage().getString());
    }

    @Test
    void pickedTypeColourIsSavedAtOnceAndColoursItsNumbers() throws Exception {
        Main game = new Main(gameDir);
        game.openConfigScreen();
        // The (0) counts the saved type colours, and none are saved yet.
        click(game, "Damage Type Colors (0)");
        assertInstanceOf(DamageTypeColorScreen.class, game.minecraft.screen);
        assertTrue(rendered(game).contains("Page 1 of 3"));
        // With three pages, Back is inactive on the first page and Next is inactive on the last.
        assertFalse(widget(game, "Back").active);
        click(game, "Next");
        click(game, "Next");
        assertFalse(widget(game, "Next").active);

        click(game, "Back");
        // Clicking a type id opens its colour picker, which shows that id.
        click(game, "minecraft:on_fire");
        assertTrue(rendered(game).contains("minecraft:on_fire"));
        click(game, "Gold");
        // After Gold is picked, the type list comes back and the entry is already in the file,
        // before any escape.
        assertInstanceOf(DamageTypeColorScreen.class, game.minecraft.screen);
        assertEquals(List.of("minecraft:on_fire=gold"), ClientConfig.DAMAGE_TYPE_COLORS.get());
        assertTrue(Files.readString(game.configFile()).contains("\"minecraft:on_fire=gold\""));

        game.hit("minecraft:on_fire=2");
        game.tick(5);
        Draw number = game.frame().draws().stream()
                .filter(draw -> "2".equals(draw.text()) && (draw.color() & 0xFFFFFF) != 0)
                .findFirst()
                .orElseThrow();
        // 0xFFAA00 is the RGB of ChatFormatting.GOLD.
        assertEquals(0xFFAA00, number.color() & 0xFFFFFF);

        click(game, "minecraft:on_fire");
        click(game, "Automatic");
        // Automatic removes the type's entry, which leaves the list empty.
        assertEquals(List.of(), ClientConfig.DAMAGE_TYPE_COLORS.get());

        game.minecraft.setConnection(null);
        game.openConfigScreen();
        // Without a connection the label carries no count, but the prefix match still finds it.
        click(game, "Damage Type Colors");
        assertTrue(rendered(game).contains("Join a world to list its damage types"));
    }

    @Test
    void fileIsCorrectedOnLoadAndKeepsWhatWasSaved() throws Exception {
        Path file = gameDir.resolve("config/eden_damage_display-client.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[display]\nhealthBarWidth = 999\n"
                + "damageTypeColors = [\"=gold\", \"minecraft:fire=bold\", \"minecraft:lava=red\"]\n");
        new Main(gameDir);
        assertEquals(186, ClientConfig.HEALTH_BAR_WIDTH.get());
        assertEquals(List.of("minecraft:lava=red"), ClientConfig.DAMAGE_TYPE_COLORS.get());

        ClientConfig.HEAD_GAP.set(40);
        ClientConfig.save();
        new Main(gameDir);
        // A value saved with save() is still there after the next load.
        assertEquals(40, ClientConfig.HEAD_GAP.get());
    }

    private static AbstractWidget widget(Main game, String label) {
        // Takes the first widget whose label starts with the text, so a label like "Damage Type
        // Colors (0)" matches its prefix.
        return game.minecraft.screen.children().stream()
                .filter(widget -> widget.getMessage().getString().startsWith(label))
                .findFirst()
                .orElseThrow(() -> new AssertionError("No widget " + label));
    }

    /** Clicks the middle of the widget; on the width slider that is 80 + 280 / 2 = 220. */
    private static void click(Main game, String label) {
        AbstractWidget widget = widget(game, label);
        game.minecraft.screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0, 0);
    }

    private static List<String> rendered(Main game) {
        // A new GuiGraphics for each call, because blurBackground throws if it runs twice on the
        // same graphics.
        GuiGraphics graphics = new GuiGraphics(game.minecraft);
        game.minecraft.screen.render(graphics, 0, 0, 0.0F);
        return graphics.draws().stream().map(Draw::text).toList();
    }
}
