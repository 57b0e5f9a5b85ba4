// Stand-in for the NeoForge loader, for the start and the tests alike: it loads the mod the way the
// game does, from its neoforge.mods.toml and its compiled classes.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {

    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();

    private ModLoader() {
    }

    /** Loads the mod whose META-INF/neoforge.mods.toml lies on the class path. */
    public static ModContainer load(Path gameDir) throws IOException, ReflectiveOperationException {
        try {
            Path metadata = Path.of(ModLoader.class.getResource("/META-INF/neoforge.mods.toml").toURI());
            return load(metadata.getParent().getParent(), gameDir);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * Constructs the @Mod class for the first modId of modRoot's mods.toml, loads the configs it
     * registered from gameDir/config, hooks its @EventBusSubscriber classes for the
     * running side to the game bus, posts RegisterPayloadHandlersEvent and loads its English lang
     * file. A mod id with no @Mod class is refused.
     */
    public static ModContainer load(Path modRoot, Path gameDir) throws IOException, ReflectiveOperationException {
        String modId;
        try (Reader reader = Files.newBufferedReader(modRoot.resolve("META-INF/neoforge.mods.toml"))) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            modId = mods.get(0).get("modId");
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = modRoot.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        ModLoader.class.getClassLoader()));
            }
        }
        Class<?> modClass = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class for mod id " + modId));

        // Each load is a new start of the game, so the last load's subscribers leave the game bus.
        SUBSCRIBERS.forEach(NeoForge.EVENT_BUS::unregister);
        SUBSCRIBERS.clear();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (ModConfig config : container.getConfigs()) {
            config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)
                    && List.of(subscriber.value()).contains(FMLEnvironment.dist)) {
                NeoForge.EVENT_BUS.register(type);
                SUBSCRIBERS.add(type);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        try (Reader lang = Files.newBufferedReader(modRoot.resolve("assets/" + modId + "/lang/en_us.json"))) {
            Language.load(lang);
        }
        return container;
    }

    /** The classes the last load hooked to the game bus. */
    public static List<Class<?>> subscribers() {
        return List.copyOf(SUBSCRIBERS);
    }
}
