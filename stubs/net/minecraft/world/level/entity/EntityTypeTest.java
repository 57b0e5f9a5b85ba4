// Stand-in for Minecraft's EntityTypeTest: picks the entities of one class.
package net.minecraft.world.level.entity;

@FunctionalInterface
public interface EntityTypeTest<B, T extends B> {
    /** Null when the entity is not a T. */
    T tryCast(B entity);

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return entity -> type.isInstance(entity) ? type.cast(entity) : null;
    }
}
