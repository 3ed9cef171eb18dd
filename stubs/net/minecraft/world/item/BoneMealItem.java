// Stand-in for Minecraft's BoneMealItem (not the real class).
package net.minecraft.world.item;

public class BoneMealItem extends Item {
}
