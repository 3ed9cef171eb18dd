// Stand-in for Minecraft's SwordItem (not the real class).
package net.minecraft.world.item;

public class SwordItem extends Item {
}
