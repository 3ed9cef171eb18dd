// Stand-in for Minecraft's LeadItem (not the real class).
package net.minecraft.world.item;

public class LeadItem extends Item {
}
