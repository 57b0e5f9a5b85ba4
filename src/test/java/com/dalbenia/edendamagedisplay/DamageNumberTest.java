/*
 * Runs whole hits through a server-side event, the payload sent to the player and the client
 * frame, and checks the numbers that come out. Hits are either posted straight onto the event bus
 * as LivingDamageEvent.Post on the server zombie, or made with game.hit from an
 * "id=amount*multiplier" string. lastPayload then reads what was sent, and numbers() reads what
 * one frame drew. PacketDistributor.received() is static and holds every payload sent, so start
 * empties it before each test.
 */
package com.dalbenia.edendamagedisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbenia.edendamagedisplay.client.ClientConfig;
import com.dalbenia.edendamagedisplay.network.DamageNumberPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2 to J4: a hit on the server becomes a payload, which the client draws as a floating number. */
final class DamageNumberTest {

    private Main game;

    @BeforeEach
    void start(@TempDir Path gameDir) throws Exception {
        // A fresh @TempDir per test gives each game its own config directory.
        game = new Main(gameDir);
        // Keeps the frames to the numbers alone.
        ClientConfig.SHOW_HEALTH_BAR.set(false);
        // Without this, payloads from an earlier test could be read as this test's last payload.
        PacketDistributor.received().clear();
    }

    @Test
    void criticalAndFireHitsAreDrawnOverTheZombie() {
        game.hit("minecraft:player_attack=6*1.5");
        game.tick(1);
        game.hit("minecraft:on_fire=2");
        game.tick(5);

        List<Draw> numbers = numbers();
        // The draw order follows the hit order, so index 0 is the critical hit and index 1 is the
        // fire hit.
        assertEquals(List.of("6 Critical x1.5", "2"), numbers.stream().map(Draw::text).toList());
        // The mask drops alpha, so only the RGB colour is compared.
        assertEquals(0xFF0000, numbers.get(0).color() & 0xFFFFFF);
        assertEquals(0xFF7700, numbers.get(1).color() & 0xFFFFFF);
        for (Draw number : numbers) {
            // The zombie stands straight ahead, at the middle of the 427 by 240 GUI.
            assertTrue(Math.abs((number.left() + number.right()) / 2 - 213.5F) < 60.0F && number.bottom() < 120.0F,
                    number.toString());
        }
    }

    @Test
    void damageTypeColoursFollowTheirOrder() {
        // This type carries both the explosion and the fire tag. It gets 0xFFBB29, the detonation
        // colour, not 0xFF7700, the fire_damage colour, which shows that the explosion colour is
        // picked first.
        assertEquals(0xFFBB29, colorOf(holder("test:fiery_blast", DamageTypeTags.IS_EXPLOSION, DamageTypeTags.IS_FIRE)));
        assertEquals(0x0FA209, colorOf(game.source("minecraft:thorns", game.serverPlayer).typeHolder()));
        assertEquals(0x074550, colorOf(game.source("minecraft:sonic_boom", game.serverPlayer).typeHolder()));
        assertEquals(0x844CE7, colorOf(game.source("minecraft:magic", game.serverPlayer).typeHolder()));
        assertEquals(0x810A0A, colorOf(holder("attributeslib:bleeding")));
        assertEquals(0xFFBB29, colorOf(holder("attributeslib:detonation")));
        assertEquals(0x09D2FF, colorOf(holder("attributeslib:cold")));
        assertEquals(0xFF7700, colorOf(holder("attributeslib:fire_damage")));
        // The path is fire but the namespace is another mod's, so no colour matches and the number
        // stays white.
        assertEquals(0xFFFFFF, colorOf(holder("othermod:fire")));
        // A type with no registry key is reported as generic.
        assertEquals(0xFFFFFF, colorOf(new Holder<>(null, Set.of())));
        // colorOf stored this payload, so its type id can be read straight after.
        assertEquals("minecraft:generic", lastPayload().damageType().toString());
    }

    @Test
    void aCriticalCountsOnlyForItsTargetWithinOneTick() {
        LivingEntity other = new LivingEntity(EntityType.ZOMBIE, game.serverLevel);

        // A critical stays in force through the next tick. Here 1.5 is kept after tick(1) but is
        // back to 0 after tick(2).
        assertEquals(1.5F, multiplierAfter(() -> game.tick(1)));
        assertEquals(0.0F, multiplierAfter(() -> game.tick(2)));
        // A later critical on another entity means the zombie's critical no longer applies.
        assertEquals(0.0F, multiplierAfter(() -> post(new CriticalHitEvent(game.serverPlayer, other, 1.5F, true))));
        // A CriticalHitEvent with false on the same target also clears the stored multiplier.
        assertEquals(0.0F, multiplierAfter(() -> post(new CriticalHitEvent(game.serverPlayer, game.zombie, 1.0F, false))));
        // When the player logs out, the pending critical is dropped.
        assertEquals(0.0F, multiplierAfter(() -> post(new PlayerEvent.PlayerLoggedOutEvent(game.serverPlayer))));
    }

    @Test
    void onlyPositiveDamageCausedByAPlayerIsReported() {
        LivingEntity mob = new LivingEntity(EntityType.ZOMBIE, game.serverLevel);
        // The mob's source names no player, so nothing is sent. The 0, negative and NaN amounts
        // below are refused even though a player caused them.
        damage(game.source("minecraft:mob_attack", mob), 3.0F);
        damage(game.source("minecraft:player_attack", game.serverPlayer), 0.0F);
        damage(game.source("minecraft:player_attack", game.serverPlayer), -2.0F);
        damage(game.source("minecraft:player_attack", game.serverPlayer), Float.NaN);
        assertTrue(PacketDistributor.received().isEmpty());

        // The arrow's damage source names the player who shot it.
        damage(game.source("minecraft:arrow", game.serverPlayer), 2.5F);
        // An arrow has no colour of its own, so it is white with multiplier 0.0.
        assertEquals(new DamageNumberPayload(game.zombie.getId(), 2.5F, 0xFFFFFF, 0.0F,
                ResourceLocation.fromNamespaceAndPath("minecraft", "arrow")), lastPayload());
    }

    @Test
    void theConnectionKeepsEveryFieldWithTheColoursAlpha() {
        DamageNumberPayload sent = new DamageNumberPayload(300, 2.5F, 0x80FF7700, 1.25F,
                ResourceLocation.fromNamespaceAndPath("attributeslib", "fire_damage"));
        // The payload goes out with 0x80 in the alpha byte, which checks that the alpha survives
        // the trip.
        PacketDistributor.sendToPlayer(game.serverPlayer, sent);

        // assertEquals checks the record fields, and assertNotSame shows that the received payload
        // is a new object.
        assertEquals(sent, lastPayload());
        assertNotSame(sent, lastPayload());
    }

    @Test
    void numberTextsRoundHalfUpWithoutTrailingZeros() {
        game.hit("minecraft:player_attack=1.25");
        game.hit("minecraft:player_attack=3.05*1.5");
        game.hit("minecraft:generic=6.0");
        game.tick(5);

        // 1.25 rounds half up to 1.3, 3.05 keeps both decimals, and 6.0 loses its trailing zero.
        assertEquals(List.of("1.3", "3.05 Critical x1.5", "6"), numbers().stream().map(Draw::text).toList());
    }

    @Test
    void numbersExpireAreCappedAndGoWithTheLevel() {
        game.hit("minecraft:generic=1");
        // A number is still drawn after 34 ticks and is gone after the 35th.
        game.tick(34);
        assertEquals(1, numbers().size());
        game.tick(1);
        assertEquals(List.of(), numbers());

        for (int damage = 1; damage <= 65; damage++) {
            game.hit("minecraft:generic=" + damage);
        }
        List<String> texts = numbers().stream().map(Draw::text).toList();
        assertEquals(64, texts.size());
        // With 65 numbers the cap of 64 pushes out the oldest, which is "1".
        assertFalse(texts.contains("1"));
        assertTrue(texts.contains("65"));

        // Putting in a new ClientLevel clears every stored number.
        game.minecraft.level = new ClientLevel();
        assertEquals(List.of(), numbers());
    }

    @Test
    void nothingIsDrawnWithDamageNumbersOff() {
        ClientConfig.SHOW_DAMAGE_NUMBERS.set(false);
        game.hit("minecraft:generic=4");
        game.tick(5);

        assertEquals(List.of(), numbers());
    }

    /** The numbers of one frame, without their black shadows. */
    private List<Draw> numbers() {
        // Fills have null text, so this filter keeps only text draws whose RGB is not zero.
        return game.frame().draws().stream()
                .filter(draw -> draw.text() != null && (draw.color() & 0xFFFFFF) != 0)
                .toList();
    }

    /**
     * Posts a 1.5 critical on the zombie, runs between, deals 4 damage and returns the multiplier
     * that was sent.
     */
    private float multiplierAfter(Runnable between) {
        post(new CriticalHitEvent(game.serverPlayer, game.zombie, 1.5F, true));
        between.run();
        damage(game.source("minecraft:player_attack", game.serverPlayer), 4.0F);
        return lastPayload().criticalMultiplier();
    }

    /**
     * Deals 1 damage of the type as the server player, so the colour of the payload is the colour
     * of the type.
     */
    private int colorOf(Holder<DamageType> type) {
        damage(new DamageSource(type, game.serverPlayer), 1.0F);
        return lastPayload().color();
    }

    @SafeVarargs
    private static Holder<DamageType> holder(String id, TagKey<DamageType>... tags) {
        // The set of tags is all the holder carries besides its key.
        return new Holder<>(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.tryParse(id)), Set.of(tags));
    }

    private void damage(DamageSource source, float amount) {
        post(new LivingDamageEvent.Post(game.zombie, source, amount));
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    private static DamageNumberPayload lastPayload() {
        List<?> received = PacketDistributor.received();
        // This needs at least one payload; with none, size minus one is -1 and get throws.
        return (DamageNumberPayload) received.get(received.size() - 1);
    }
}
