// Stand-in for the game's start, net.minecraft.client.main.Main: a one-player game, integrated server
// and client in one process. It loads the mod as the client, lets the player hit a zombie three blocks
// ahead with the hits given as TYPE=AMOUNT or TYPE=AMOUNT*CRIT, a tick apart, renders one frame five
// ticks later, opens the mod's config screen as the mod list's button does, and prints what the mod
// drew. The tests drive the same game.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class Main {

    private static final List<String> DEFAULT_HITS = List.of("minecraft:player_attack=6*1.5", "minecraft:on_fire=2");

    public final Path gameDir;
    public final ModContainer container;
    public final Minecraft minecraft = new Minecraft(new Window(854, 480, 2));
    public final Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
    public final Level serverLevel = new Level();
    public final ClientLevel clientLevel = new ClientLevel();
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public final LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, serverLevel);
    public final LivingEntity clientZombie = new LivingEntity(EntityType.ZOMBIE, clientLevel);
    /** At the player's eyes, looking along +Z. */
    public Camera camera = new Camera(new Vec3(0.0, 65.62, 0.0), 0.0F, 0.0F);

    public Main(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        FMLEnvironment.dist = Dist.CLIENT;
        container = ModLoader.load(gameDir);
        DamageTypes.bootstrap(damageTypes);
        minecraft.setConnection(new ClientPacketListener(new RegistryAccess(damageTypes)));
        minecraft.level = clientLevel;
        minecraft.player = new Player(clientLevel);
        spawn(serverPlayer, minecraft.player, 0.0, 64.0, 0.0);
        spawn(zombie, clientZombie, 0.0, 64.0, 3.0);
    }

    /** Adds an entity to the server level and its copy, under the same id, to the client level. */
    private void spawn(Entity entity, Entity clientCopy, double x, double y, double z) {
        clientCopy.setId(entity.getId());
        entity.setPos(x, y, z);
        clientCopy.setPos(x, y, z);
        serverLevel.addFreshEntity(entity);
        clientLevel.addFreshEntity(clientCopy);
    }

    /** One hit by the player on the zombie, such as minecraft:player_attack=6*1.5 or minecraft:on_fire=2. */
    public void hit(String hit) {
        String[] typeAndAmount = hit.split("=", 2);
        String[] amountAndCritical = typeAndAmount[1].split("\\*", 2);
        float amount = Float.parseFloat(amountAndCritical[0]);
        boolean critical = amountAndCritical.length == 2;
        NeoForge.EVENT_BUS.post(new CriticalHitEvent(serverPlayer, zombie,
                critical ? Float.parseFloat(amountAndCritical[1]) : 1.0F, critical));
        zombie.setHealth(zombie.getHealth() - amount);
        clientZombie.setHealth(clientZombie.getHealth() - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(zombie, source(typeAndAmount[0], serverPlayer), amount));
    }

    /** Damage of a registered type, such as minecraft:arrow, caused by the attacker. */
    public DamageSource source(String type, Entity attacker) {
        return new DamageSource(damageTypes.getHolder(ResourceLocation.tryParse(type)).orElseThrow(), attacker);
    }

    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            serverLevel.tick();
            clientLevel.tick();
        }
    }

    /** One frame at the start of a tick: the level pass, then the GUI pass, whose draws it returns. */
    public GuiGraphics frame() {
        Window window = minecraft.getWindow();
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                (float) window.getWidth() / window.getHeight(), 0.05F, 1024.0F);
        Matrix4f modelView = new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf()));
        DeltaTracker delta = new DeltaTracker(0.0F, 1.0F);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                camera, new PoseStack(), modelView, projection, delta));
        GuiGraphics graphics = new GuiGraphics(minecraft);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, delta));
        return graphics;
    }

    /** Opens the mod's config screen as the mod list's config button does. */
    public Screen openConfigScreen() {
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(container, null);
        minecraft.setScreen(screen);
        return screen;
    }

    public Path configFile() {
        return gameDir.resolve("config").resolve(container.getConfigs().get(0).fileName());
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        List<String> hits = new ArrayList<>();
        for (int index = 0; index < args.length; index++) {
            if (args[index].equals("--gameDir")) {
                gameDir = Path.of(args[++index]);
            } else {
                hits.add(args[index]);
            }
        }
        Main game = new Main(gameDir);
        // A tick apart, and the frame five ticks after the last hit.
        for (String hit : hits.isEmpty() ? DEFAULT_HITS : hits) {
            game.hit(hit);
            game.tick(1);
        }
        game.tick(4);
        System.out.println("Frame, zombie at " + game.clientZombie.getHealth() + " health:");
        print(game.frame());

        Screen screen = game.openConfigScreen();
        GuiGraphics graphics = new GuiGraphics(game.minecraft);
        screen.render(graphics, 0, 0, 0.0F);
        System.out.println("Config screen:");
        print(graphics);
        screen.keyPressed(256, 0, 0);
        System.out.println("Config saved to " + game.configFile().toAbsolutePath());
    }

    private static void print(GuiGraphics graphics) {
        for (GuiGraphics.Draw draw : graphics.draws()) {
            System.out.printf(Locale.ROOT, "  %-32s at %6.1f,%6.1f to %6.1f,%6.1f  scale %.2f  colour %08X%n",
                    draw.text() == null ? "box" : '"' + draw.text() + '"',
                    draw.left(), draw.top(), draw.right(), draw.bottom(), draw.scale(), draw.color());
        }
    }
}
