// Stand-in for the game's Camera: where the player looks from, turned by yaw and pitch in degrees.
// Yaw 0 and pitch 0 look along +Z with +X on the left, and a positive pitch looks down.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Camera {

    private final Vec3 position;
    private final Quaternionf rotation;

    public Camera(Vec3 position, float yaw, float pitch) {
        this.position = position;
        this.rotation = new Quaternionf().rotationYXZ(
                (float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    /** Turns the camera's own axes, which look along -Z, into the world's. */
    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return rotation.transform(new Vector3f(0.0F, 0.0F, -1.0F));
    }

    public Vector3f getLeftVector() {
        return rotation.transform(new Vector3f(-1.0F, 0.0F, 0.0F));
    }
}
