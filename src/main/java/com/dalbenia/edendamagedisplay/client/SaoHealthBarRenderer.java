/*
 * Draws a floating health bar above the living entity the player is aiming at, using two client
 * event handlers that share static state. The level-stage handler runs once per frame after
 * translucent blocks. It picks a target, caching the result per game tick. It then fills
 * PENDING_BAR with interpolated feet position, health ratio, text and colours, projects the head
 * point to NDC, and sets hasPendingBar. The GUI post handler must run later in the same frame: it
 * consumes that pending bar and converts NDC to GUI coordinates snapped to physical pixels. It
 * then eases the displayed health ratio and draws frame, fill and text in physical-pixel units.
 */
package com.dalbenia.edendamagedisplay.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.Tags;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@EventBusSubscriber(modid = "eden_damage_display", value = Dist.CLIENT)
public final class SaoHealthBarRenderer {
    /**
     * Range serves as both ray length and maximum body distance, and the squared form (256) is
     * compared against squared distances to avoid square roots.
     */
    private static final double PICK_RANGE = 16.0;
    private static final double PICK_RANGE_SQR = PICK_RANGE * PICK_RANGE;
    /**
     * Assist margin grows 0.08 plus 0.025 per block and is capped at 0.6; within the 16-block
     * range it tops out at 0.08 + 0.4 = 0.48, so the 0.6 search-box inflation covers every assist
     * box.
     */
    private static final double MAX_AIM_ASSIST = 0.6;
    private static final double MIN_AIM_ASSIST = 0.08;
    private static final double AIM_ASSIST_PER_BLOCK = 0.025;
    /**
     * Bar sizes are in physical screen pixels, because drawing scales by 1/guiScale first, so the
     * bar looks the same at every GUI scale.
     */
    private static final int BAR_PHYSICAL_HEIGHT = 24;
    private static final int FRAME_PHYSICAL_THICKNESS = 3;
    private static final float MAX_TEXT_SCALE = 1.5F;
    private static final float FONT_LINE_HEIGHT = 8.0F;
    /**
     * Per-tick rate fed into 1 - exp(-0.22 * ticks); one full tick closes about 20% of the
     * remaining gap (exp(-0.22) ≈ 0.80).
     */
    private static final float HEALTH_SMOOTHING_PER_TICK = 0.22F;

    /**
     * Reused every frame; written by the level-stage handler, read and cleared by the GUI handler.
     */
    private static final ScreenBar PENDING_BAR = new ScreenBar();
    private static boolean hasPendingBar;
    /**
     * MIN_VALUE acts as "no target" and forces the next bar to start at its true ratio instead of
     * animating from a stale one.
     */
    private static int smoothHealthTargetId = Integer.MIN_VALUE;
    private static float smoothHealthRatio;

    /**
     * Target cache is keyed by both the level reference and its game time, so switching worlds
     * invalidates it even at an equal tick.
     */
    private static long targetSearchGameTime = Long.MIN_VALUE;
    private static ClientLevel targetSearchLevel;
    private static LivingEntity cachedTarget;
    /**
     * Type test and predicate prefilter inside getEntities, so the loop only sees pickable, living
     * candidates.
     */
    private static final EntityTypeTest<Entity, LivingEntity> LIVING_ENTITY_TYPE =
            EntityTypeTest.forClass(LivingEntity.class);
    private static final Predicate<LivingEntity> POTENTIAL_TARGET =
            entity -> entity.isPickable() && entity.isAlive();
    /**
     * Shared scratch list, cleared before and after each scan so no entity references outlive the
     * search.
     */
    private static final List<LivingEntity> TARGET_CANDIDATES = new ArrayList<>();

    /**
     * Text cache key: target id, creative flag and the raw float bits of each value, so any exact
     * change rebuilds the string.
     */
    private static int healthTextTargetId = Integer.MIN_VALUE;
    private static int healthTextHealthBits;
    private static int healthTextMaxHealthBits;
    private static int healthTextAbsorptionBits;
    private static boolean healthTextCreative;
    private static String cachedHealthText = "";
    /**
     * Width is cached per font reference; cachedHealthText resets this to null whenever the text
     * changes, forcing a re-measure.
     */
    private static Font cachedHealthTextFont;
    private static int cachedHealthTextWidth = 1;

    /**
     * Scratch objects avoid per-frame allocation; their contents are only meaningful during one
     * projectBar call.
     */
    private static final Matrix4f PROJECTION_SCRATCH = new Matrix4f();
    private static final Vector4f PROJECTED_POINT_SCRATCH = new Vector4f();

    private SaoHealthBarRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // 血条投影只依赖同一帧的矩阵，不需要在每个 level-stage 重复做目标射线。
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        // Cleared before any early return so a bar measured in an earlier frame is never drawn
        // when the feature is off or no target exists.
        hasPendingBar = false;
        if (!ClientConfig.SHOW_HEALTH_BAR.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            // Without a world the per-tick cache is dropped, so a newly joined level starts fresh.
            clearTargetCache();
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();
        Vector3f lookVector = camera.getLookVector();
        // The look vector is normalised by hand; a squared length under 1e-6 (length under 0.001)
        // is rejected to avoid dividing by nearly zero.
        double lookLengthSqr = lookVector.x * lookVector.x
                + lookVector.y * lookVector.y
                + lookVector.z * lookVector.z;
        if (lookLengthSqr < 1.0E-6) {
            return;
        }
        double inverseLookLength = 1.0 / Math.sqrt(lookLengthSqr);
        double lookX = lookVector.x * inverseLookLength;
        double lookY = lookVector.y * inverseLookLength;
        double lookZ = lookVector.z * inverseLookLength;
        LivingEntity target = findAssistedTargetCached(minecraft, cameraPos, lookX, lookY, lookZ);
        if (target == null || shouldHideHealthBar(target)) {
            return;
        }

        // Partial tick interpolates the target between its previous and current tick positions so
        // the bar moves smoothly.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        measureBar(target, partialTick, PENDING_BAR);
        // Positions are passed relative to the camera because the event's matrices are
        // camera-relative.
        hasPendingBar = projectBar(
                PENDING_BAR,
                PENDING_BAR.feetX - cameraPos.x,
                PENDING_BAR.feetY - cameraPos.y,
                PENDING_BAR.feetZ - cameraPos.z,
                event.getPoseStack().last().pose(),
                event.getModelViewMatrix(),
                event.getProjectionMatrix());
    }

    private static LivingEntity findAssistedTargetCached(
            Minecraft minecraft,
            Vec3 from,
            double directionX,
            double directionY,
            double directionZ) {
        long gameTime = minecraft.level.getGameTime();
        if (minecraft.level == targetSearchLevel && gameTime == targetSearchGameTime) {
            return cachedTarget;
        }
        // 按游戏刻缓存结果，避免每帧重复做实体扫描和遮挡射线检测。
        cachedTarget = findAssistedTarget(minecraft, from, directionX, directionY, directionZ);
        targetSearchLevel = minecraft.level;
        targetSearchGameTime = gameTime;
        return cachedTarget;
    }

    private static void clearTargetCache() {
        cachedTarget = null;
        targetSearchLevel = null;
        targetSearchGameTime = Long.MIN_VALUE;
        // Also forgets which entity was measured, so the next measureBar re-reads its per-tick
        // fields.
        PENDING_BAR.invalidateMeasurements();
    }

    /**
     * Casts a block-collider ray up to PICK_RANGE and stops it at the first block hit. It then
     * scans living entities near that segment and keeps the one with the lowest aimHitKey: direct
     * hits first, then assist hits, each ordered by entry distance.
     */
    private static LivingEntity findAssistedTarget(
            Minecraft minecraft,
            Vec3 from,
            double directionX,
            double directionY,
            double directionZ) {
        Vec3 fullEnd = new Vec3(
                from.x + directionX * PICK_RANGE,
                from.y + directionY * PICK_RANGE,
                from.z + directionZ * PICK_RANGE);
        BlockHitResult blockHit = minecraft.level.clip(new ClipContext(
                from,
                fullEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.player));
        // A ray ending almost at the eye (block hit at distance ~0) yields no target, as there is
        // no segment to test against.
        boolean blocked = blockHit.getType() != HitResult.Type.MISS;
        Vec3 end = blocked ? blockHit.getLocation() : fullEnd;
        double endDistanceSq = from.distanceToSqr(end);
        if (endDistanceSq < 1.0E-10) {
            return null;
        }

        // 按最大 aim assist 扩大搜索框，避免漏掉射线边缘的目标。
        AABB searchBox = new AABB(from, end).inflate(MAX_AIM_ASSIST);
        TARGET_CANDIDATES.clear();
        minecraft.level.getEntities(LIVING_ENTITY_TYPE, searchBox, POTENTIAL_TARGET, TARGET_CANDIDATES);

        LivingEntity best = null;
        double bestHitKey = Double.POSITIVE_INFINITY;
        for (LivingEntity candidate : TARGET_CANDIDATES) {
            if (!isValidTarget(minecraft, candidate)) {
                continue;
            }

            AABB body = candidate.getBoundingBox();
            // Distance to the nearest point of the box, zero when the camera is inside it, so
            // large mobs qualify when any part is within range.
            double bodyDistanceSq = body.distanceToSqr(from);
            if (bodyDistanceSq > PICK_RANGE_SQR) {
                continue;
            }

            // Ranking is checked before the wall ray so the costly clip only runs for candidates
            // that could win.
            double hitKey = aimHitKey(from, end, body, bodyDistanceSq, blocked, endDistanceSq);
            if (!precedes(hitKey, bestHitKey)) {
                continue;
            }

            // 直射命中（负键）已由射线终点排除遮挡，只有 assist 命中需要额外检查墙体。
            if (hitKey >= 0.0 && isBlockedByWall(minecraft, from, body)) {
                continue;
            }
            best = candidate;
            bestHitKey = hitKey;
        }
        TARGET_CANDIDATES.clear();
        return best;
    }

    /**
     * Rechecks pickable and alive, then excludes the local player, the current camera entity and
     * spectator players.
     */
    private static boolean isValidTarget(Minecraft minecraft, LivingEntity entity) {
        return entity.isPickable()
                && entity.isAlive()
                && entity != minecraft.player
                && entity != minecraft.getCameraEntity()
                && !(entity instanceof Player player && player.isSpectator());
    }

    /**
     * Hides the bar for targets at or above max health unless configured to show them, and for
     * entities tagged as bosses when skipping is enabled.
     */
    private static boolean shouldHideHealthBar(LivingEntity target) {
        if (!ClientConfig.SHOW_FULL_HEALTH_TARGETS.get() && target.getHealth() >= target.getMaxHealth()) {
            return true;
        }
        return ClientConfig.SKIP_BOSSES.get() && target.getType().is(Tags.EntityTypes.BOSSES);
    }

    /**
     * First tries the exact box with zero margin; only on a miss does it retry with the
     * distance-scaled assist margin. NaN means miss, or an assist hit at or beyond the blocking
     * block. Example: direct entry at 3 blocks gives 9 - 256 - 1 = -248, while an assist entry at
     * 2 blocks gives 4, so the direct hit wins.
     */
    private static double aimHitKey(
            Vec3 from,
            Vec3 end,
            AABB body,
            double bodyDistanceSq,
            boolean blocked,
            double endDistanceSq) {
        double distanceSq = segmentBoxHitDistanceSqr(from, end, body, 0.0);
        boolean direct = Double.isFinite(distanceSq);
        if (!direct) {
            double margin = Math.min(
                    MAX_AIM_ASSIST,
                    MIN_AIM_ASSIST + Math.sqrt(bodyDistanceSq) * AIM_ASSIST_PER_BLOCK);
            distanceSq = segmentBoxHitDistanceSqr(from, end, body, margin);
        }

        if (!Double.isFinite(distanceSq) || (blocked && distanceSq >= endDistanceSq)) {
            return Double.NaN;
        }
        // 直射命中减去一个大于范围平方的偏移，使其始终排在 assist 命中之前；
        // 两者都保存真实进入距离的平方。
        return direct ? distanceSq - PICK_RANGE_SQR - 1.0 : distanceSq;
    }

    /**
     * Slab intersection of the segment with the box grown by margin on every side. It narrows the
     * parameter range [0,1] axis by axis and returns |delta|² · t² for the entry point. Example:
     * from the origin to (10,0,0) against x in 4..5 gives t = 0.4, result 100 × 0.16 = 16 (4
     * blocks squared).
     */
    private static double segmentBoxHitDistanceSqr(Vec3 from, Vec3 end, AABB box, double margin) {
        // Starting inside the unexpanded box counts as an immediate hit at distance zero.
        if (box.contains(from)) {
            return 0.0;
        }

        double deltaX = end.x - from.x;
        double deltaY = end.y - from.y;
        double deltaZ = end.z - from.z;
        double minimumT = 0.0;
        double maximumT = 1.0;

        // An axis with no movement can never enter or leave its slab, so the origin alone decides
        // whether that axis overlaps.
        if (Math.abs(deltaX) < 1.0E-12) {
            if (from.x < box.minX - margin || from.x > box.maxX + margin) {
                return Double.NaN;
            }
        } else {
            double first = (box.minX - margin - from.x) / deltaX;
            double second = (box.maxX + margin - from.x) / deltaX;
            // Swapping handles negative deltas, where the max plane is crossed before the min
            // plane.
            if (first > second) {
                double swap = first;
                first = second;
                second = swap;
            }
            minimumT = Math.max(minimumT, first);
            maximumT = Math.min(maximumT, second);
            if (minimumT > maximumT) {
                return Double.NaN;
            }
        }

        if (Math.abs(deltaY) < 1.0E-12) {
            if (from.y < box.minY - margin || from.y > box.maxY + margin) {
                return Double.NaN;
            }
        } else {
            double first = (box.minY - margin - from.y) / deltaY;
            double second = (box.maxY + margin - from.y) / deltaY;
            if (first > second) {
                double swap = first;
                first = second;
                second = swap;
            }
            minimumT = Math.max(minimumT, first);
            maximumT = Math.min(maximumT, second);
            if (minimumT > maximumT) {
                return Double.NaN;
            }
        }

        if (Math.abs(deltaZ) < 1.0E-12) {
            if (from.z < box.minZ - margin || from.z > box.maxZ + margin) {
                return Double.NaN;
            }
        } else {
            double first = (box.minZ - margin - from.z) / deltaZ;
            double second = (box.maxZ + margin - from.z) / deltaZ;
            if (first > second) {
                double swap = first;
                first = second;
                second = swap;
            }
            minimumT = Math.max(minimumT, first);
            maximumT = Math.min(maximumT, second);
            if (minimumT > maximumT) {
                return Double.NaN;
            }
        }

        if (minimumT < 0.0 || minimumT > 1.0) {
            return Double.NaN;
        }
        double segmentLengthSqr = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
        return segmentLengthSqr * minimumT * minimumT;
    }

    /**
     * NaN keys never win, and the strict comparison keeps the earlier candidate on ties.
     */
    private static boolean precedes(double hitKey, double bestHitKey) {
        return Double.isFinite(hitKey) && hitKey < bestHitKey;
    }

    /**
     * Rays toward the body centre; the target counts as hidden only when a block is hit nearer
     * than that centre.
     */
    private static boolean isBlockedByWall(Minecraft minecraft, Vec3 from, AABB body) {
        Vec3 center = body.getCenter();
        BlockHitResult hit = minecraft.level.clip(new ClipContext(
                from,
                center,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.player));
        return hit.getType() != HitResult.Type.MISS
                && hit.getLocation().distanceToSqr(from) < center.distanceToSqr(from);
    }


    /**
     * Combines projection, model-view and pose into one matrix and transforms the head point (feet
     * plus bounding-box height). It rejects points behind or at the near plane. Points whose NDC
     * exceeds ±1.4 are also dropped, so bars slightly off-screen still show partly but far-off
     * ones do not.
     */
    private static boolean projectBar(
            ScreenBar bar,
            double relativeX,
            double relativeY,
            double relativeZ,
            Matrix4f pose,
            Matrix4f modelView,
            Matrix4f projection) {
        Matrix4f mvp = PROJECTION_SCRATCH.set(projection).mul(modelView).mul(pose);
        Vector4f head = PROJECTED_POINT_SCRATCH.set(
                (float) relativeX,
                (float) (relativeY + bar.entityHeight),
                (float) relativeZ,
                1.0F);
        mvp.transform(head);
        if (!inFront(head)) {
            return false;
        }

        float ndcX = head.x / head.w;
        float ndcY = head.y / head.w;
        if (!Float.isFinite(ndcX) || !Float.isFinite(ndcY)
                || Math.abs(ndcX) > 1.4F || Math.abs(ndcY) > 1.4F) {
            return false;
        }
        bar.ndcX = ndcX;
        bar.ndcY = ndcY;
        return true;
    }

    private static boolean inFront(Vector4f point) {
        return point.w > 0.0001F;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // With no bar this frame, smoothing is reset so the next target's bar starts at its real
        // health.
        if (!hasPendingBar) {
            smoothHealthTargetId = Integer.MIN_VALUE;
            return;
        }

        ScreenBar bar = PENDING_BAR;
        // Consumed here so each measured bar is drawn at most once.
        hasPendingBar = false;

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        GuiGraphics graphics = event.getGuiGraphics();
        if (font == null || graphics == null) {
            return;
        }

        int guiWidth = graphics.guiWidth();
        int guiHeight = graphics.guiHeight();
        if (guiWidth <= 0 || guiHeight <= 0) {
            return;
        }

        double guiScale = minecraft.getWindow().getGuiScale();
        if (!Double.isFinite(guiScale) || guiScale <= 0.0) {
            return;
        }

        float inverseGuiScale = (float) (1.0 / guiScale);
        int barPhysicalWidth = ClientConfig.HEALTH_BAR_WIDTH.get();
        int headGapPhysicalPixels = ClientConfig.HEAD_GAP.get();

        // NDC x in -1..1 maps to 0..guiWidth; y is flipped because NDC y points up and GUI y
        // points down.
        float targetX = snapToPhysicalPixel(
                (bar.ndcX * 0.5F + 0.5F) * guiWidth, guiScale);
        float projectedHeadY = (0.5F - bar.ndcY * 0.5F) * guiHeight;
        // Lifts the bar centre above the head by the gap plus half the bar height, both converted
        // from physical pixels. Example: guiScale 2 and gap 10 give (10 + 12) / 2 = 11 GUI units.
        float targetY = snapToPhysicalPixel(
                projectedHeadY - (headGapPhysicalPixels + BAR_PHYSICAL_HEIGHT * 0.5F) * inverseGuiScale,
                guiScale);

        // Real-time delta is clamped to one tick so a frame hitch advances the easing at most one
        // tick's worth.
        float deltaTicks = Mth.clamp(event.getPartialTick().getRealtimeDeltaTicks(), 0.0F, 1.0F);
        float displayedRatio = updateSmoothHealth(bar, deltaTicks);

        // Rectangle centred on the origin in physical pixels; width 200 gives outer -100..100 ×
        // -12..12 and inner -97..97 × -9..9.
        int left = -barPhysicalWidth / 2;
        int top = -BAR_PHYSICAL_HEIGHT / 2;
        int right = left + barPhysicalWidth;
        int bottom = top + BAR_PHYSICAL_HEIGHT;
        int innerLeft = left + FRAME_PHYSICAL_THICKNESS;
        int innerTop = top + FRAME_PHYSICAL_THICKNESS;
        int innerRight = right - FRAME_PHYSICAL_THICKNESS;
        int innerBottom = bottom - FRAME_PHYSICAL_THICKNESS;

        float heightScale = Math.min(MAX_TEXT_SCALE, 1.7549999F);
        int textWidth = cachedTextWidth(font, bar.text);
        // Width fit leaves four frame thicknesses (12 px) of padding. Example: bar 200 and text 60
        // give (200 - 12) / 60 ≈ 3.13, so the height cap wins.
        float widthScale = Math.max(
                0.1F,
                (barPhysicalWidth - FRAME_PHYSICAL_THICKNESS * 4.0F) / textWidth);
        float textScale = Math.min(heightScale, widthScale);

        PoseStack pose = graphics.pose();
        pose.pushPose();
        try {
            // After this scale, all drawing coordinates below are in physical pixels around the
            // bar centre.
            pose.translate(targetX, targetY, 1.0F);
            pose.scale(inverseGuiScale, inverseGuiScale, 1.0F);

            graphics.fill(left, top, right, bottom, 0xE0000000);
            graphics.fill(innerLeft, innerTop, innerRight, innerBottom, 0xD0202020);
            // Ceiling makes any positive ratio show at least one pixel; the min keeps the fill
            // inside the frame.
            int fillRight = innerLeft + Mth.ceil((innerRight - innerLeft) * displayedRatio);
            if (fillRight > innerLeft) {
                graphics.fill(innerLeft, innerTop, Math.min(fillRight, innerRight), innerBottom, bar.fillColor);
            }

            // Rounds the text origin to whole physical pixels in scaled space before dividing
            // back. Example: width 60 at scale 1.5 gives -45, then -30.
            float textX = Math.round(-textWidth * 0.5F * textScale) / textScale;
            float textY = Math.round(-FONT_LINE_HEIGHT * 0.5F * textScale) / textScale;
            pose.scale(textScale, textScale, 1.0F);
            graphics.drawString(font, bar.text, textX, textY, bar.textColor, true);
        } finally {
            pose.popPose();
        }
    }

    /**
     * Rounds to the physical pixel grid. Example: guiScale 3 and 10.5 give 31.5, rounded to 32,
     * then 10.667.
     */
    private static float snapToPhysicalPixel(float guiCoordinate, double guiScale) {
        if (!Double.isFinite(guiScale) || guiScale <= 0.0) {
            return guiCoordinate;
        }
        return (float) (Math.round(guiCoordinate * guiScale) / guiScale);
    }

    /**
     * Restarts at the true ratio on a new target or a non-finite value, and snaps when within
     * 0.0001. Otherwise it moves an exponential fraction of the gap toward the measured ratio.
     */
    private static float updateSmoothHealth(ScreenBar bar, float deltaTicks) {
        if (smoothHealthTargetId != bar.targetId || !Float.isFinite(smoothHealthRatio)) {
            smoothHealthTargetId = bar.targetId;
            smoothHealthRatio = bar.ratio;
            return smoothHealthRatio;
        }

        float difference = bar.ratio - smoothHealthRatio;
        if (Math.abs(difference) < 0.0001F) {
            smoothHealthRatio = bar.ratio;
            return smoothHealthRatio;
        }

        float healthAlpha = smoothingAlpha(HEALTH_SMOOTHING_PER_TICK, deltaTicks);
        smoothHealthRatio += difference * healthAlpha;
        return smoothHealthRatio;
    }

    /**
     * Relies on measureBar having already run this frame, since a text change there nulls the
     * cached font and forces a re-measure here.
     */
    private static int cachedTextWidth(Font font, String text) {
        if (cachedHealthTextFont != font) {
            cachedHealthTextFont = font;
            cachedHealthTextWidth = Math.max(1, font.width(text));
        }
        return cachedHealthTextWidth;
    }

    /**
     * Frame-rate independent: two half-tick frames compound to the same result as one full tick,
     * because exp(-a/2)² = exp(-a).
     */
    private static float smoothingAlpha(float speedPerTick, float deltaTicks) {
        if (deltaTicks <= 0.0F) {
            return 0.0F;
        }
        return 1.0F - (float) Math.exp(-speedPerTick * deltaTicks);
    }

    /**
     * Mixes fields refreshed every frame (feet position, NDC) with ones refreshed once per tick
     * per target (height, ratio, text, colours).
     */
    private static final class ScreenBar {
        // measuredGameTime 保存上次稳定字段扫描的世界时钟；插值每帧仍更新。
        private LivingEntity measuredTarget;
        private long measuredGameTime = Long.MIN_VALUE;
        // 坐标先保持在世界空间，只有目标点位于近裁剪面前方时，
        // 才转换为 ndcX/ndcY。
        private int targetId;
        private double feetX;
        private double feetY;
        private double feetZ;
        private float entityHeight;
        private float ratio;
        private int textColor;
        private int fillColor;
        private String text;
        private float ndcX;
        private float ndcY;

        /**
         * Used when leaving a world so stale entity data is not reused.
         */
        private void invalidateMeasurements() {
            measuredTarget = null;
            measuredGameTime = Long.MIN_VALUE;
        }
    }

    /**
     * Position is interpolated on every call, but the per-tick fields are skipped when the same
     * target was already measured at this game time.
     */
    private static void measureBar(LivingEntity target, float partialTick, ScreenBar bar) {
        bar.feetX = Mth.lerp(partialTick, target.xOld, target.getX());
        bar.feetY = Mth.lerp(partialTick, target.yOld, target.getY());
        bar.feetZ = Mth.lerp(partialTick, target.zOld, target.getZ());

        long gameTime = target.level().getGameTime();
        if (bar.measuredTarget == target && bar.measuredGameTime == gameTime) {
            return;
        }

        bar.measuredTarget = target;
        bar.measuredGameTime = gameTime;
        bar.entityHeight = Math.max(0.0F, target.getBbHeight());

        // Max health is floored at 1 to avoid dividing by zero, and health is clamped so the ratio
        // stays within 0..1.
        float maxHealth = Math.max(1.0F, target.getMaxHealth());
        float health = Mth.clamp(target.getHealth(), 0.0F, maxHealth);
        bar.ratio = health / maxHealth;
        int rgb = stepColor(target, bar.ratio);

        boolean creative = target instanceof Player player && player.isCreative();
        float absorption = Math.max(0.0F, target.getAbsorptionAmount());
        bar.targetId = target.getId();
        bar.text = cachedHealthText(bar.targetId, creative, health, maxHealth, absorption);
        bar.textColor = textColor(rgb);
        // The health colour gets a fixed alpha of 0xE6 for the fill.
        bar.fillColor = 0xE6000000 | rgb;
    }

    /**
     * Rebuilds the string only when the target or any exact value changes, and nulls the font so
     * the width cache is invalidated alongside.
     */
    private static String cachedHealthText(
            int targetId,
            boolean creative,
            float health,
            float maxHealth,
            float absorption) {
        int healthBits = Float.floatToIntBits(health);
        int maxHealthBits = Float.floatToIntBits(maxHealth);
        int absorptionBits = Float.floatToIntBits(absorption);
        if (healthTextTargetId != targetId
                || healthTextCreative != creative
                || healthTextHealthBits != healthBits
                || healthTextMaxHealthBits != maxHealthBits
                || healthTextAbsorptionBits != absorptionBits) {
            healthTextTargetId = targetId;
            healthTextCreative = creative;
            healthTextHealthBits = healthBits;
            healthTextMaxHealthBits = maxHealthBits;
            healthTextAbsorptionBits = absorptionBits;
            cachedHealthText = creative ? "MAX" : healthText(health, maxHealth, absorption);
            cachedHealthTextFont = null;
        }
        return cachedHealthText;
    }

    /**
     * Produces e.g. "7 / 20", with " (+4)" appended only when absorption is positive.
     */
    private static String healthText(float health, float maxHealth, float absorption) {
        String text = number(health) + " / " + number(maxHealth);
        if (absorption > 0.0F) {
            text += " (+" + number(absorption) + ")";
        }
        return text;
    }

    /**
     * Values strictly between 0 and 1 show one decimal (0.34 → "0.3", 0.96 → "1.0"); all others
     * are rounded up to an integer (6.2 → "7", 0 → "0").
     */
    private static String number(float value) {
        if (value > 0.0F && value < 1.0F) {
            int tenths = Math.round(value * 10.0F);
            return (tenths / 10) + "." + (tenths % 10);
        }
        return Integer.toString(Mth.ceil(value));
    }

    /**
     * Moves each channel three quarters of the way toward 255 and forces full opacity. Example:
     * 0xBD0000 gives red 189 + 49 = 238 and green/blue 0 + 191, so 0xFFEEBFBF.
     */
    private static int textColor(int rgb) {
        int red = (rgb >>> 16) & 0xFF;
        int green = (rgb >>> 8) & 0xFF;
        int blue = rgb & 0xFF;
        red += (255 - red) * 3 / 4;
        green += (255 - green) * 3 / 4;
        blue += (255 - blue) * 3 / 4;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Creative players get one fixed colour. Otherwise the first band whose upper bound the ratio
     * does not exceed is used, e.g. 0.25 falls in the ≤ 0.3 band, and anything above 0.5 uses the
     * last colour.
     */
    private static int stepColor(LivingEntity target, float ratio) {
        if (target instanceof Player player && player.isCreative()) {
            return 0xB32DE3;
        }
        if (ratio <= 0.1F) return 0xBD0000;
        if (ratio <= 0.2F) return 0xF40000;
        if (ratio <= 0.3F) return 0xF47800;
        if (ratio <= 0.4F) return 0xF4BD00;
        if (ratio <= 0.5F) return 0xEDEB38;
        return 0x93F43E;
    }
}
