// Stand-in for Minecraft's ShearsItem (not the real class).
package net.minecraft.world.item;

public class ShearsItem extends Item {
}
