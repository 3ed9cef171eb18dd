// Stand-in for Minecraft's NameTagItem (not the real class).
package net.minecraft.world.item;

public class NameTagItem extends Item {
}
