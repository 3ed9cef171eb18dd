// Stand-in for Minecraft's Item (not the real class): named by its key in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final boolean edible;

    public Item() {
        this(false);
    }

    public Item(boolean edible) {
        this.edible = edible;
    }

    public boolean m_41472_() {
        return edible;
    }

    public UseAnim getUseAnimation() {
        return edible ? UseAnim.EAT : UseAnim.NONE;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key != null ? key.m_135815_() : "unregistered";
    }
}
