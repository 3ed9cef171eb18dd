// Stand-in for Minecraft's DyeItem (not the real class).
package net.minecraft.world.item;

public class DyeItem extends Item {
}
