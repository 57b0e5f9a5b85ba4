// Stand-in for Minecraft's Level, here the server's: its clock, its entities and the solid unit
// blocks the host placed.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {

    private final List<Entity> entities = new ArrayList<>();
    private final List<AABB> solidBlocks = new ArrayList<>();
    private long gameTime;

    public boolean isClientSide() {
        return false;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    /** A solid block filling the unit cube whose lowest corner is x, y, z. */
    public void setSolidBlock(int x, int y, int z) {
        solidBlocks.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate,
            List<? super T> output) {
        for (Entity entity : entities) {
            T match = test.tryCast(entity);
            if (match != null && box.intersects(entity.getBoundingBox()) && predicate.test(match)) {
                output.add(match);
            }
        }
    }

    /** The nearest point where the segment enters a solid block, else a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 nearest = null;
        for (AABB block : solidBlocks) {
            Optional<Vec3> hit = block.clip(from, context.getTo());
            if (hit.isPresent() && (nearest == null || from.distanceToSqr(hit.get()) < from.distanceToSqr(nearest))) {
                nearest = hit.get();
            }
        }
        return nearest == null ? new BlockHitResult(context.getTo(), true) : new BlockHitResult(nearest, false);
    }
}
