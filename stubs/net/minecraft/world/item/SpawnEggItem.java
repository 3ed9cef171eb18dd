// Stand-in for Minecraft's SpawnEggItem (not the real class).
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
}
