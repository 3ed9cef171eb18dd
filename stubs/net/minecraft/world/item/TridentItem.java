// Stand-in for Minecraft's TridentItem (not the real class).
package net.minecraft.world.item;

public class TridentItem extends Item {
    @Override
    public UseAnim getUseAnimation() {
        return UseAnim.SPEAR;
    }
}
