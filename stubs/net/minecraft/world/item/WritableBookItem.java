// Stand-in for Minecraft's WritableBookItem (not the real class).
package net.minecraft.world.item;

public class WritableBookItem extends Item {
}
