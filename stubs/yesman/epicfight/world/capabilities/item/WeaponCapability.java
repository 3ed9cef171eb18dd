// Stand-in for Epic Fight's WeaponCapability (not the real class): style, reach and the auto attacks by style.
package yesman.epicfight.world.capabilities.item;

import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class WeaponCapability extends CapabilityItem {
    private final Style style;
    private final float reach;
    private final Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;

    public WeaponCapability(WeaponCategory category, Style style, float reach, Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions) {
        super(category);
        this.style = style;
        this.reach = reach;
        this.autoAttackMotions = autoAttackMotions;
    }

    /**
     * Ignores the patch and returns the fixed style, where Epic Fight works the style out from the
     * holder.
     */
    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return style;
    }

    public float getReach() {
        return reach;
    }
}
