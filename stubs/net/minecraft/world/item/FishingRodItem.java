// Stand-in for Minecraft's FishingRodItem (not the real class).
package net.minecraft.world.item;

public class FishingRodItem extends Item {
}
