// Stand-in for Epic Fight's CapabilityItem (not the real class): an item's weapon category, style and use animation.
package yesman.epicfight.world.capabilities.item;

import net.minecraft.world.item.UseAnim;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class CapabilityItem {
    public static final CapabilityItem EMPTY = new CapabilityItem(WeaponCategories.NOT_WEAPON);

    private final WeaponCategory category;

    public CapabilityItem(WeaponCategory category) {
        this.category = category;
    }

    public WeaponCategory getWeaponCategory() {
        return category;
    }

    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return Styles.COMMON;
    }

    public UseAnim getUseAnimation(LivingEntityPatch<?> entitypatch) {
        return category == WeaponCategories.SHIELD ? UseAnim.BLOCK : UseAnim.NONE;
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, FIST, SHIELD, SWORD, AXE, DAGGER, GREATSWORD, LONGSWORD, SPEAR, TACHI, UCHIGATANA, TRIDENT
    }

    public enum Styles implements Style {
        COMMON, ONE_HAND, TWO_HAND
    }
}
