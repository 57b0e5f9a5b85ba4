// Stand-in for NeoForge's RenderLevelStageEvent: posted at each stage of drawing the level, with the
// camera and the frame's matrices.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public final class RenderLevelStageEvent extends Event {

    private final Stage stage;
    private final Camera camera;
    private final PoseStack poseStack;
    private final Matrix4f modelViewMatrix;
    private final Matrix4f projectionMatrix;
    private final DeltaTracker partialTick;

    public RenderLevelStageEvent(Stage stage, Camera camera, PoseStack poseStack, Matrix4f modelViewMatrix,
            Matrix4f projectionMatrix, DeltaTracker partialTick) {
        this.stage = stage;
        this.camera = camera;
        this.poseStack = poseStack;
        this.modelViewMatrix = modelViewMatrix;
        this.projectionMatrix = projectionMatrix;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    /**
     * NeoForge's Stage is a class of constants with more stages, such as after entities and after
     * particles, not an enum of four.
     */
    public enum Stage {
        AFTER_SKY,
        AFTER_SOLID_BLOCKS,
        AFTER_TRANSLUCENT_BLOCKS,
        AFTER_LEVEL
    }
}
