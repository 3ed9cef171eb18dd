// Stand-in for Minecraft's RecordItem (not the real class).
package net.minecraft.world.item;

public class RecordItem extends Item {
}
