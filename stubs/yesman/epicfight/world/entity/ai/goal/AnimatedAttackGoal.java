// Stand-in for Epic Fight's AnimatedAttackGoal (not the real class): plays the first series' behaviours in turn, then waits its cooldown.
package yesman.epicfight.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

public class AnimatedAttackGoal<T extends HumanoidMobPatch<?>> extends Goal {
    private final T mobpatch;
    private final CombatBehaviors<T> combatBehaviors;
    private int nextBehavior;
    private int cooldown;

    public AnimatedAttackGoal(T mobpatch, CombatBehaviors<T> combatBehaviors) {
        this.mobpatch = mobpatch;
        this.combatBehaviors = combatBehaviors;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mobpatch.getOriginal().m_5448_();
        return target != null && target.m_6084_() && !combatBehaviors.getSeries().isEmpty();
    }

    /** While not in action, plays the next behaviour whose conditions hold; after the last one, waits the cooldown. */
    @Override
    public void m_8037_() {
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        Mob mob = mobpatch.getOriginal();
        if (mobpatch.getEntityState().inaction()) return;
        CombatBehaviors.BehaviorSeries<T> series = combatBehaviors.getSeries().get(0);
        CombatBehaviors.Behavior<T> behavior = series.behaviors().get(nextBehavior);
        if (!behavior.canExecute(mob, mob.m_5448_())) return;
        mobpatch.playAnimationSynchronized(behavior.animation(), 0.0F);
        if (++nextBehavior == series.behaviors().size()) {
            nextBehavior = 0;
            cooldown = series.cooldown();
        }
    }

    public CombatBehaviors<T> getCombatBehaviors() {
        return combatBehaviors;
    }
}
