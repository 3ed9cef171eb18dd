// Stand-in for Minecraft's CrossbowItem (not the real class).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    @Override
    public UseAnim getUseAnimation() {
        return UseAnim.CROSSBOW;
    }
}
