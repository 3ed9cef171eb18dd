// Stand-in for Minecraft's EntityType (not the real class): a factory, looked up in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** The pig: the registry's default type. */
    public static final EntityType<PathfinderMob> f_20510_ = new EntityType<>(PathfinderMob::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return ForgeRegistries.ENTITY_TYPES.find(new ResourceLocation(id));
    }
}
