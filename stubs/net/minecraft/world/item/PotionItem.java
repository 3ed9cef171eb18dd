// Stand-in for Minecraft's PotionItem (not the real class).
package net.minecraft.world.item;

public class PotionItem extends Item {
    @Override
    public UseAnim getUseAnimation() {
        return UseAnim.DRINK;
    }
}
