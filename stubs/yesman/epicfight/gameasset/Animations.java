// Stand-in for Epic Fight's Animations (not the real class): the animations recruits_epicfight_compat names, with no data.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    public static final AnimationAccessor<StaticAnimation> BIPED_HIT_SHIELD = new AnimationAccessor<>("BIPED_HIT_SHIELD", new StaticAnimation());
    public static final AnimationAccessor<StaticAnimation> SWORD_GUARD_HIT = new AnimationAccessor<>("SWORD_GUARD_HIT", new StaticAnimation());
    public static final AnimationAccessor<AttackAnimation> GREATSWORD_AUTO1 = attack("GREATSWORD_AUTO1");
    public static final AnimationAccessor<AttackAnimation> GREATSWORD_AUTO2 = attack("GREATSWORD_AUTO2");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AUTO1 = attack("LONGSWORD_AUTO1");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AUTO2 = attack("LONGSWORD_AUTO2");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AUTO3 = attack("LONGSWORD_AUTO3");
    public static final AnimationAccessor<AttackAnimation> SPEAR_TWOHAND_AUTO1 = attack("SPEAR_TWOHAND_AUTO1");
    public static final AnimationAccessor<AttackAnimation> SPEAR_TWOHAND_AUTO2 = attack("SPEAR_TWOHAND_AUTO2");
    public static final AnimationAccessor<AttackAnimation> UCHIGATANA_AUTO1 = attack("UCHIGATANA_AUTO1");
    public static final AnimationAccessor<AttackAnimation> UCHIGATANA_AUTO2 = attack("UCHIGATANA_AUTO2");
    public static final AnimationAccessor<AttackAnimation> UCHIGATANA_AUTO3 = attack("UCHIGATANA_AUTO3");
    public static final AnimationAccessor<AttackAnimation> DAGGER_AUTO1 = attack("DAGGER_AUTO1");
    public static final AnimationAccessor<AttackAnimation> DAGGER_AUTO2 = attack("DAGGER_AUTO2");
    public static final AnimationAccessor<AttackAnimation> DAGGER_AUTO3 = attack("DAGGER_AUTO3");
    public static final AnimationAccessor<AttackAnimation> AXE_AUTO1 = attack("AXE_AUTO1");
    public static final AnimationAccessor<AttackAnimation> AXE_AUTO2 = attack("AXE_AUTO2");
    public static final AnimationAccessor<AttackAnimation> TRIDENT_AUTO1 = attack("TRIDENT_AUTO1");
    public static final AnimationAccessor<AttackAnimation> TRIDENT_AUTO2 = attack("TRIDENT_AUTO2");
    public static final AnimationAccessor<AttackAnimation> TRIDENT_AUTO3 = attack("TRIDENT_AUTO3");
    public static final AnimationAccessor<AttackAnimation> SWORD_AUTO1 = attack("SWORD_AUTO1");
    public static final AnimationAccessor<AttackAnimation> SWORD_AUTO2 = attack("SWORD_AUTO2");
    public static final AnimationAccessor<AttackAnimation> SWORD_AUTO3 = attack("SWORD_AUTO3");

    private static AnimationAccessor<AttackAnimation> attack(String name) {
        return new AnimationAccessor<>(name, new AttackAnimation());
    }
}
