// Stand-in for Minecraft's ShieldItem (not the real class).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    @Override
    public UseAnim getUseAnimation() {
        return UseAnim.BLOCK;
    }
}
