/*
 * Checks the health bar drawn over the living entity the camera picks, with each frame taken after
 * one tick. place adds client entities at height 64 at a given x and z. Nearer or sideways
 * entities then change which one is aimed at. The tests read either the full list of draws or just
 * the first text, which is the health text.
 */
package com.dalbenia.edendamagedisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalbenia.edendamagedisplay.client.ClientConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5: the bar over the living entity the camera aims at, which stands 3 blocks ahead at first. */
final class HealthBarTest {

    private Main game;
    private LivingEntity zombie;

    @BeforeEach
    void start(@TempDir Path gameDir) throws Exception {
        game = new Main(gameDir);
        // The zombie stands 3 blocks ahead, on the aim line.
        zombie = game.clientZombie;
    }

    @Test
    void aimedZombieShowsItsHealthInAStepColouredBar() {
        zombie.setHealth(12.0F);
        List<Draw> draws = frame();

        // The four draws are the frame, the inner box, the fill and the text, in that order.
        assertEquals(4, draws.size());
        Draw frame = draws.get(0);
        Draw inner = draws.get(1);
        Draw fill = draws.get(2);
        assertEquals(0xE0000000, frame.color());
        // 186 physical pixels at GUI scale 2, centred over the zombie.
        assertEquals(93.0F, frame.right() - frame.left(), 0.01F);
        assertEquals(213.5F, (frame.left() + frame.right()) / 2, 0.5F);
        assertEquals(inner.left(), fill.left());
        // At 12 of 20 health, the fill covers 12 / 20 = 0.6 of the inner box's width.
        assertEquals(0.6F, (fill.right() - fill.left()) / (inner.right() - inner.left()), 0.01F);
        assertEquals(0xE693F43E, fill.color());
        assertEquals("12 / 20", draws.get(3).text());
    }

    @Test
    void settingsHideFullHealthBossesAndTheWholeBar() {
        // A zombie at full health has no bar unless SHOW_FULL_HEALTH_TARGETS is set.
        assertNull(barText());
        ClientConfig.SHOW_FULL_HEALTH_TARGETS.set(true);
        assertEquals("20 / 20", barText());

        // At z 2 the wither is nearer than the zombie, so it becomes the target and is hidden as a
        // boss.
        LivingEntity wither = place(new LivingEntity(EntityType.WITHER, game.clientLevel), 0.0, 2.0);
        wither.setHealth(7.0F);
        assertNull(barText());
        ClientConfig.SKIP_BOSSES.set(false);
        assertEquals("7 / 20", barText());

        ClientConfig.SHOW_HEALTH_BAR.set(false);
        assertNull(barText());
    }

    @Test
    void healthTextShowsAbsorptionSmallHealthAndCreative() {
        zombie.setHealth(12.0F);
        zombie.setAbsorptionAmount(4.0F);
        assertEquals("12 / 20 (+4)", barText());

        zombie.setHealth(0.46F);
        zombie.setAbsorptionAmount(0.0F);
        // 0.46 is shown to one decimal place as 0.5.
        assertEquals("0.5 / 20", barText());

        Player creative = place(new Player(game.clientLevel), 0.0, 2.0);
        creative.setHealth(10.0F);
        creative.setGameMode(true, false);
        // A creative player shows MAX in place of numbers.
        assertEquals("MAX", barText());
    }

    @Test
    void aimPrefersADirectHitThenAssistAndSkipsTheUnpickable() {
        zombie.setHealth(12.0F);
        LivingEntity beside = besideTheAimLine();
        // The zombie is hit directly, so it wins over the nearer zombie beside the line.
        assertEquals("12 / 20", barText());
        Player spectator = place(new Player(game.clientLevel), 0.0, 2.0);
        spectator.setHealth(10.0F);
        spectator.setGameMode(false, true);
        // The spectator at z 2 cannot be picked, so the zombie behind it is still shown.
        assertEquals("12 / 20", barText());

        zombie.setHealth(0.0F);
        // With the direct target dead, aim assist falls back on the zombie beside the line.
        assertEquals("5 / 20", barText());
        LivingEntity farAway = place(new LivingEntity(EntityType.ZOMBIE, game.clientLevel), 0.0, 16.5);
        farAway.setHealth(8.0F);
        beside.setHealth(0.0F);
        // With both near zombies dead, the one at 16.5 blocks is out of range, so there is no bar.
        assertNull(barText());
    }

    @Test
    void wallsHideAssistedAndDirectTargets() {
        zombie.setHealth(0.0F);
        besideTheAimLine();
        assertEquals("5 / 20", barText());
        // Below the aim line, but between the camera and the assisted zombie.
        game.clientLevel.setSolidBlock(0, 64, 1);
        // A block between the camera and the assisted target hides the bar.
        assertNull(barText());

        zombie.setHealth(12.0F);
        assertEquals("12 / 20", barText());
        game.clientLevel.setSolidBlock(0, 65, 1);
        // A block at eye-line height hides even a direct target.
        assertNull(barText());
    }

    /** 0.1 blocks beside the aim line and nearer than the first zombie: aim assist reaches it. */
    private LivingEntity besideTheAimLine() {
        LivingEntity beside = place(new LivingEntity(EntityType.ZOMBIE, game.clientLevel), 0.4, 2.0);
        beside.setHealth(5.0F);
        return beside;
    }

    private <T extends LivingEntity> T place(T entity, double x, double z) {
        entity.setPos(x, 64.0, z);
        game.clientLevel.addFreshEntity(entity);
        return entity;
    }

    /** The target is found once a tick, so each frame here starts a new one. */
    private List<Draw> frame() {
        game.tick(1);
        return game.frame().draws();
    }

    private String barText() {
        return frame().stream().map(Draw::text).filter(text -> text != null).findFirst().orElse(null);
    }
}
