// Stand-in for Minecraft's EnchantedBookItem (not the real class).
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
}
