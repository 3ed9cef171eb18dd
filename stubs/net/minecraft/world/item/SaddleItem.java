// Stand-in for Minecraft's SaddleItem (not the real class).
package net.minecraft.world.item;

public class SaddleItem extends Item {
}
