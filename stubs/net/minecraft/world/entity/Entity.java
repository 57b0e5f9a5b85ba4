// Stand-in for Minecraft's Entity: an id, a level, a position and a box of its type's size. Like the
// game, it numbers entities as they are made; the host gives a client copy its server twin's id.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public double xOld;
    public double yOld;
    public double zOld;
    private final EntityType type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private int id = ENTITY_COUNTER.incrementAndGet();
    private double x;
    private double y;
    private double z;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public EntityType getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Places the feet at x, y, z, with no movement since the last tick. */
    public void setPos(double x, double y, double z) {
        this.x = xOld = x;
        this.y = yOld = y;
        this.z = zOld = z;
    }

    public float getBbHeight() {
        return type.height();
    }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public boolean isPickable() {
        return true;
    }

    public boolean isAlive() {
        return true;
    }
}
