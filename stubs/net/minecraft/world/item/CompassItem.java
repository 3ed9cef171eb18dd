// Stand-in for Minecraft's CompassItem (not the real class).
package net.minecraft.world.item;

public class CompassItem extends Item {
}
