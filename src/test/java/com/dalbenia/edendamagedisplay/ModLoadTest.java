/*
 * Loads the mod through ModLoader under each side and checks what gets hooked up. On the client
 * that means a config screen factory, payload version "3", three subscribers and a default config
 * file. On a dedicated server only DamageNumberEvents is subscribed. A mod root whose id does not
 * match its mod class is refused.
 */
package com.dalbenia.edendamagedisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbenia.edendamagedisplay.client.DamageNumberRenderer;
import com.dalbenia.edendamagedisplay.client.SaoHealthBarRenderer;
import com.dalbenia.edendamagedisplay.network.DamageNumberPayload;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the game loads the mod as each side. */
final class ModLoadTest {

    @TempDir
    Path gameDir;

    @AfterEach
    void backToClient() {
        // FMLEnvironment.dist is static, so it is set back to CLIENT for the tests that follow.
        FMLEnvironment.dist = Dist.CLIENT;
    }

    @Test
    void clientLoadOffersScreenPayloadSubscribersAndConfigFile() throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        ModContainer container = ModLoader.load(gameDir);

        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isPresent());
        assertEquals("3", PayloadRegistrar.registration(DamageNumberPayload.TYPE).version());
        assertEquals(Set.of(DamageNumberEvents.class, DamageNumberRenderer.class, SaoHealthBarRenderer.class),
                Set.copyOf(ModLoader.subscribers()));
        String file = Files.readString(gameDir.resolve("config/eden_damage_display-client.toml"));
        // Loading writes the config file with its defaults, including an empty colour list.
        assertTrue(file.contains("healthBarWidth = 186") && file.contains("damageTypeColors = []"), file);
    }

    @Test
    void dedicatedServerHooksNeitherScreenNorRenderers() throws Exception {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        ModContainer container = ModLoader.load(gameDir);

        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isEmpty());
        assertEquals(List.of(DamageNumberEvents.class), ModLoader.subscribers());
    }

    @Test
    void modIdWithoutItsModClassIsRefused() throws Exception {
        Path modRoot = gameDir.resolve("mod");
        Path modClass = modRoot.resolve("com/dalbenia/edendamagedisplay/EdenDamageDisplay.class");
        // Both directories must exist before the toml file and the class file are written into
        // them.
        Files.createDirectories(modRoot.resolve("META-INF"));
        Files.createDirectories(modClass.getParent());
        Files.writeString(modRoot.resolve("META-INF/neoforge.mods.toml"), "[[mods]]\nmodId = \"other_mod\"\n");
        // The compiled mod class is copied from the test classpath, so only the declared mod id
        // differs from the real mod.
        try (InputStream compiled = EdenDamageDisplay.class.getResourceAsStream("EdenDamageDisplay.class")) {
            Files.copy(compiled, modClass);
        }

        // ModLoader.load throws IllegalStateException because the declared id other_mod does not
        // match the mod class.
        assertThrows(IllegalStateException.class, () -> ModLoader.load(modRoot, gameDir));
    }
}
