// Stand-in for Minecraft's AxeItem (not the real class).
package net.minecraft.world.item;

public class AxeItem extends Item {
}
