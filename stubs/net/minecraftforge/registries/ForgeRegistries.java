// Stand-in for Forge's ForgeRegistries (not the real class): the entity type and item registries.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(EntityType.f_20510_);
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(null);
}
