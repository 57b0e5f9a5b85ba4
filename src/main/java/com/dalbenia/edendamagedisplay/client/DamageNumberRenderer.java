/*
 * Shows floating damage numbers above hit entities on the client. add turns each accepted payload
 * into a label in a fixed-size ring buffer, anchored one block above the target and given one of
 * five drift slots in rotation. Each frame, the level-stage handler drops expired labels from the
 * front, animates each label's drift and projects it to normalized device coordinates once. The
 * GUI pass then reads those cached coordinates to draw each label with fade, pop scaling and a
 * shadow. The buffer is emptied whenever the client level changes, because label ages are measured
 * against one level's game time.
 */
package com.dalbenia.edendamagedisplay.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dalbenia.edendamagedisplay.network.DamageNumberPayload;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@EventBusSubscriber(modid = "eden_damage_display", value = Dist.CLIENT)
public final class DamageNumberRenderer {
    /**
     * Ages are game ticks plus the partial tick: a label lives 35 ticks, fades in over the first
     * 5, pops in scale over 10, drifts over 14 and fades out over the last 6.
     */
    private static final float LIFETIME_TICKS = 35.0F;
    private static final float FADE_IN_TICKS = 5.0F;
    private static final float POP_TICKS = 10.0F;
    private static final float TRAVEL_TICKS = 14.0F;
    private static final float FADE_OUT_TICKS = 6.0F;

    /**
     * Capacity of the ring buffer; once it is full, each new label overwrites the oldest.
     */
    private static final int MAX_ACTIVE_NUMBERS = 64;
    /**
     * Paired by index: slot i drifts TARGET_HORIZONTAL[i] blocks along the camera's left vector
     * and TARGET_VERTICAL[i] blocks up, so consecutive hits on one target spread apart.
     */
    private static final float[] TARGET_HORIZONTAL = {0.0F, -0.50F, 0.36F, -0.36F, 0.50F};
    private static final float[] TARGET_VERTICAL = {1.9375F, 1.50F, 1.75F, 1.75F, 1.50F};

    /** Ring buffer: expired or stale entries never shift the whole active set. */
    private static final FloatingNumber[] ACTIVE_NUMBERS = new FloatingNumber[MAX_ACTIVE_NUMBERS];
    /**
     * activeStart is the buffer index of the oldest label; live labels occupy activeStart to
     * activeStart + activeCount - 1, modulo the capacity, in spawn order.
     */
    private static int activeStart;
    private static int activeCount;
    /**
     * Reused for each frame's combined matrix so that no matrix is allocated per frame.
     */
    private static final Matrix4f PROJECTION_SCRATCH = new Matrix4f();
    // Projection is not affine, so rendering needs all homogeneous components.
    private static final Vector4f PROJECTED_POINT_SCRATCH = new Vector4f();
    /**
     * Level the buffered labels belong to; any mismatch with the current client level empties the
     * buffer.
     */
    private static ClientLevel activeLevel;
    /**
     * floorMod keeps the slot index in range even after this counter overflows to negative values.
     */
    private static int sequence;

    private DamageNumberRenderer() {
    }

    public static void add(DamageNumberPayload payload) {
        if (!ClientConfig.SHOW_DAMAGE_NUMBERS.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // NaN and infinite damage fail isFinite, and zero or negative damage is also dropped.
        if (level == null || !Float.isFinite(payload.damage()) || payload.damage() <= 0.0F) {
            return;
        }

        // The level check runs before the entity lookup, so a new label is never mixed with labels
        // from an earlier level.
        if (activeLevel != level) {
            clearNumbers();
            activeLevel = level;
        }
        Entity target = level.getEntity(payload.entityId());
        if (target == null) {
            return;
        }

        // Example: sequence 7 gives slot 2, which drifts 0.36 blocks left and 1.75 blocks up.
        int positionIndex = Math.floorMod(sequence++, TARGET_HORIZONTAL.length);
        addNumber(new FloatingNumber(
                makeText(payload.damage(), payload.criticalMultiplier()),
                payload.color() & 0x00FFFFFF,
                payload.damageType(),
                target.getX(),
                target.getY() + 1.00D,
                target.getZ(),
                TARGET_HORIZONTAL[positionIndex],
                TARGET_VERTICAL[positionIndex],
                level.getGameTime()));
    }

    /**
     * When the buffer is full, the new label is written at activeStart and the start advances by
     * one. The count stays at 64 and the new label ends up at the logical end, as the newest
     * entry.
     */
    private static void addNumber(FloatingNumber number) {
        if (activeCount == MAX_ACTIVE_NUMBERS) {
            ACTIVE_NUMBERS[activeStart] = number;
            activeStart = indexAt(1);
            return;
        }
        ACTIVE_NUMBERS[indexAt(activeCount)] = number;
        activeCount++;
    }

    /**
     * Labels are appended in spawn order and share one lifetime, so expired labels collect at the
     * front, and the loop stops at the first live one.
     */
    private static void removeExpired(long gameTime, float partialTick) {
        while (activeCount > 0) {
            FloatingNumber oldest = ACTIVE_NUMBERS[activeStart];
            float age = age(oldest, gameTime, partialTick);
            // An age down to -1 tick is tolerated for a label stamped slightly ahead of the
            // current time; anything further ahead, such as after the game time moves backwards,
            // counts as stale.
            if (age >= -1.0F && age < LIFETIME_TICKS) {
                return;
            }
            // Nulling the slot releases the label so it can be collected.
            ACTIVE_NUMBERS[activeStart] = null;
            activeStart = indexAt(1);
            activeCount--;
        }
        activeStart = 0;
    }

    private static void clearNumbers() {
        while (activeCount > 0) {
            ACTIVE_NUMBERS[activeStart] = null;
            activeStart = indexAt(1);
            activeCount--;
        }
        activeStart = 0;
    }

    /**
     * Wraps only once, which is enough because the offset stays below the capacity; for example,
     * start 60 with offset 10 gives 70 - 64 = 6.
     */
    private static int indexAt(int offset) {
        int index = activeStart + offset;
        return index >= MAX_ACTIVE_NUMBERS ? index - MAX_ACTIVE_NUMBERS : index;
    }

    /**
     * Calculates the MVP projection once per rendered frame instead of once per label and
     * stores each label's screen position for the GUI pass.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The projection is computed at a single stage per frame, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || !ClientConfig.SHOW_DAMAGE_NUMBERS.get()) {
            clearNumbers();
            activeLevel = level;
            return;
        }
        // After a level change no labels remain, so there is nothing to project.
        if (activeLevel != level) {
            clearNumbers();
            activeLevel = level;
            return;
        }
        if (activeCount == 0) {
            return;
        }

        // Stale labels are pruned here rather than in the GUI pass, which only reads the results.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        long gameTime = level.getGameTime();
        removeExpired(gameTime, partialTick);
        if (activeCount == 0) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();
        // Only the x and z parts of the left vector are used, so the sideways drift stays level in
        // the world while still following the camera's facing.
        Vector3f cameraLeft = camera.getLeftVector();
        // Maps camera-relative world positions to clip space.
        Matrix4f mvp = PROJECTION_SCRATCH
                .set(event.getProjectionMatrix())
                .mul(event.getModelViewMatrix())
                .mul(event.getPoseStack().last().pose());

        for (int offset = 0; offset < activeCount; offset++) {
            FloatingNumber number = ACTIVE_NUMBERS[indexAt(offset)];
            float age = age(number, gameTime, partialTick);
            // Example: at age 7, progress is 0.5 and 0.5^5 = 0.03125, so the label has covered
            // 96.9% of its drift.
            float travel = easeOutQuint(Mth.clamp(age / TRAVEL_TICKS, 0.0F, 1.0F));

            double horizontal = number.targetHorizontal * travel;
            double worldX = number.x + cameraLeft.x * horizontal;
            double worldY = number.y + number.targetVertical * travel;
            double worldZ = number.z + cameraLeft.z * horizontal;
            // A label that fails projection keeps its old coordinates but is hidden from the GUI
            // pass.
            number.visible = project(number, mvp, worldX - cameraPos.x, worldY - cameraPos.y, worldZ - cameraPos.z);
        }
    }

    private static boolean project(
            FloatingNumber number, Matrix4f mvp, double relativeX, double relativeY, double relativeZ) {
        Vector4f point =
                PROJECTED_POINT_SCRATCH.set((float) relativeX, (float) relativeY, (float) relativeZ, 1.0F);
        mvp.transform(point);
        // A w near or below zero means the point is at or behind the camera plane, where the
        // divide would flip or blow up.
        if (point.w <= 0.0001F) {
            return false;
        }
        float ndcX = point.x / point.w;
        float ndcY = point.y / point.w;
        // The 1.25 margin keeps labels whose anchor is slightly off screen, so their text can
        // still slide in at the edges.
        if (!Float.isFinite(ndcX) || !Float.isFinite(ndcY)
                || Math.abs(ndcX) > 1.25F || Math.abs(ndcY) > 1.25F) {
            return false;
        }
        number.ndcX = ndcX;
        number.ndcY = ndcY;
        return true;
    }

    /**
     * This pass never prunes the buffer; it relies on the level-stage pass for each label's
     * visible flag and coordinates.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (activeCount == 0 || !ClientConfig.SHOW_DAMAGE_NUMBERS.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        Font font = minecraft.font;
        GuiGraphics graphics = event.getGuiGraphics();
        if (level == null || level != activeLevel || font == null
                || graphics == null) {
            return;
        }

        int guiWidth = graphics.guiWidth();
        int guiHeight = graphics.guiHeight();
        if (guiWidth <= 0 || guiHeight <= 0) {
            return;
        }

        long gameTime = level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        double guiScale = minecraft.getWindow().getGuiScale();
        PoseStack pose = graphics.pose();

        for (int offset = 0; offset < activeCount; offset++) {
            FloatingNumber number = ACTIVE_NUMBERS[indexAt(offset)];
            float age = Mth.clamp(age(number, gameTime, partialTick), 0.0F, LIFETIME_TICKS);
            if (!number.visible || age >= LIFETIME_TICKS) {
                continue;
            }

            // fadeIn eases out quadratically; for example, age 2.5 gives 1 - 0.5^2 = 0.75, while
            // fadeOut at age 32 gives 3 / 6 = 0.5.
            float fadeIn = 1.0F - Mth.square(1.0F - Mth.clamp(age / FADE_IN_TICKS, 0.0F, 1.0F));
            float fadeOut = Mth.clamp((LIFETIME_TICKS - age) / FADE_OUT_TICKS, 0.0F, 1.0F);
            float alpha = fadeIn * fadeOut;
            // easeOutBack starts at 0, overshoots to about 1.08 near progress 0.7 and settles at
            // 1, which makes the label pop.
            float scale = ClientConfig.DAMAGE_NUMBER_SCALE.get().floatValue()
                    * easeOutBack(Mth.clamp(age / POP_TICKS, 0.0F, 1.0F));

            // The floor of 4 keeps the top six alpha bits from all being zero; Minecraft's Font
            // treats a colour with all six of those bits at zero as fully opaque.
            int alphaByte = Mth.clamp(Math.round(alpha * 255.0F), 4, 255);
            int color = (alphaByte << 24)
                    | ClientConfig.damageNumberColor(number.damageType, number.color);
            // The shadow is black at the same alpha, drawn one unit down and right before the text
            // so the text lies on top of it.
            int shadowColor = alphaByte << 24;
            // Maps NDC from -1..1 to 0..guiWidth, with Y flipped; for example, ndcX 0.5 at width
            // 400 gives 300.
            float screenX = snapToPhysicalPixel((number.ndcX * 0.5F + 0.5F) * guiWidth, guiScale);
            float screenY = snapToPhysicalPixel((0.5F - number.ndcY * 0.5F) * guiHeight, guiScale);

            pose.pushPose();
            try {
                pose.translate(screenX, screenY, 50.0F);
                pose.scale(scale, scale, 1.0F);

                // Centres the text horizontally on the anchor, with its top edge at the anchor
                // point.
                float left = -number.textWidth * 0.5F;
                graphics.drawString(font, number.text, left + 1.0F, 1.0F, shadowColor, false);
                graphics.drawString(font, number.text, left, 0.0F, color, false);
            } finally {
                // Popping in finally keeps the GUI pose stack balanced even if drawing throws.
                pose.popPose();
            }
        }
    }

    private static float age(FloatingNumber number, long gameTime, float partialTick) {
        return (gameTime - number.spawnGameTime) + partialTick;
    }

    private static float easeOutQuint(float progress) {
        float inverse = 1.0F - progress;
        return 1.0F - inverse * inverse * inverse * inverse * inverse;
    }

    private static float easeOutBack(float progress) {
        float shifted = progress - 1.0F;
        return 1.0F + 2.7F * shifted * shifted * shifted + 1.7F * shifted * shifted;
    }

    /**
     * Snapping the position to a physical screen pixel keeps floating labels sharp at every
     * GUI scale. Non-finite or invalid scale values leave the coordinate unchanged.
     */
    private static float snapToPhysicalPixel(float coordinate, double guiScale) {
        if (!Double.isFinite(guiScale) || guiScale <= 0.0D) {
            return coordinate;
        }
        // Example: coordinate 100.3 at scale 3 gives 300.9, which rounds to 301 and then converts
        // back to 100.333.
        return (float) (Math.round(coordinate * guiScale) / guiScale);
    }

    private static FormattedCharSequence makeText(float damage, float criticalMultiplier) {
        // A critical hit shows damage and multiplier to two decimals; any other hit shows damage
        // alone to one decimal.
        if (Float.isFinite(criticalMultiplier) && criticalMultiplier > 1.0F) {
            return Component.translatable("message.eden_damage_display.crit",
                    formatDecimal(damage, 2), formatDecimal(criticalMultiplier, 2)).getVisualOrderText();
        }
        return Component.literal(formatDecimal(damage, 1)).getVisualOrderText();
    }

    /**
     * Formats a value rounded half-up to the given number of decimals without trailing zeros.
     * Values outside the non-negative long range fall back to {@link BigDecimal}.
     */
    private static String formatDecimal(float value, int scale) {
        // Any scale other than 1 is treated as two decimals.
        int factor = scale == 1 ? 10 : 100;
        double scaled = (double) value * factor;
        // Negative values and values too large for a long after scaling take the slower BigDecimal
        // path.
        if (!(scaled >= 0.0D && scaled <= (double) Long.MAX_VALUE)) {
            return BigDecimal.valueOf(value)
                    .setScale(scale, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString();
        }

        // floor(x + 0.5) rounds half up; for example, 12.345f scales to about 1234.50003, which
        // rounds to 1235, giving whole 12 and fraction 35, or "12.35".
        long rounded = (long) Math.floor(scaled + 0.5D);
        long whole = rounded / factor;
        long fraction = rounded % factor;
        if (fraction == 0L) {
            return Long.toString(whole);
        }
        if (scale == 1) {
            return whole + "." + fraction;
        }
        // Drops a trailing zero, so 3.10 becomes "3.1".
        if (fraction % 10L == 0L) {
            return whole + "." + (fraction / 10L);
        }
        // A fraction below 10 needs a leading zero, so 3.05 becomes "3.05".
        return fraction < 10L ? whole + ".0" + fraction : whole + "." + fraction;
    }

    /**
     * Holds the spawn data, which is fixed, plus visible and NDC coordinates, which are written by
     * the level-stage pass and read by the GUI pass.
     */
    private static final class FloatingNumber {
        private final FormattedCharSequence text;
        private final int textWidth;
        private final int color;
        private final ResourceLocation damageType;
        private final double x;
        private final double y;
        private final double z;
        private final float targetHorizontal;
        private final float targetVertical;
        private final long spawnGameTime;
        private boolean visible;
        private float ndcX;
        private float ndcY;

        private FloatingNumber(
                FormattedCharSequence text,
                int color,
                ResourceLocation damageType,
                double x,
                double y,
                double z,
                float targetHorizontal,
                float targetVertical,
                long spawnGameTime) {
            this.text = text;
            // The width is measured once with the client font, so the GUI pass can centre the text
            // without measuring it each frame.
            this.textWidth = Minecraft.getInstance().font.width(text);
            this.color = color;
            this.damageType = damageType;
            this.x = x;
            this.y = y;
            this.z = z;
            this.targetHorizontal = targetHorizontal;
            this.targetVertical = targetVertical;
            this.spawnGameTime = spawnGameTime;
        }
    }
}
