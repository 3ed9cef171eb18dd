// Stand-in for Minecraft's FlintAndSteelItem (not the real class).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
}
