// Stand-in for Minecraft's BlockItem (not the real class).
package net.minecraft.world.item;

public class BlockItem extends Item {
}
