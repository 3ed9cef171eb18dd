// Stand-in for Minecraft's BookItem (not the real class).
package net.minecraft.world.item;

public class BookItem extends Item {
}
