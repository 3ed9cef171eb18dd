// Stand-in for Minecraft's BucketItem (not the real class).
package net.minecraft.world.item;

public class BucketItem extends Item {
}
