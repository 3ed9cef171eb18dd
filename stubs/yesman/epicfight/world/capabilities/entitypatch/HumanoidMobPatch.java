// Stand-in for Epic Fight's HumanoidMobPatch (not the real class): the mob's Epic Fight AI and motions.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;
import yesman.epicfight.world.entity.ai.goal.TargetChasingGoal;

public class HumanoidMobPatch<T extends PathfinderMob> extends LivingEntityPatch<T> {
    public HumanoidMobPatch(Factions faction) {
    }

    /** Runs initAI on a server level. */
    @Override
    public void onJoinWorld(T entity) {
        super.onJoinWorld(entity);
        if (!entity.m_9236_().m_5776_()) initAI();
    }

    /** Removes the goals selectGoalToRemove collects, then sets up mounted or infantry AI. */
    protected void initAI() {
        Set<Goal> goalsToRemove = new HashSet<>();
        selectGoalToRemove(goalsToRemove);
        goalsToRemove.forEach(original.f_21345_::m_25363_);
        if (original.getVehicle() != null) {
            setAIAsMounted(original.getVehicle());
        } else {
            Item held = original.m_21120_(InteractionHand.MAIN_HAND).m_41720_();
            setAIAsInfantry(held instanceof BowItem || held instanceof CrossbowItem);
        }
    }

    protected void selectGoalToRemove(Set<Goal> goalsToRemove) {
    }

    public void setAIAsInfantry(boolean isRanged) {
        addCombatGoals();
    }

    public void setAIAsMounted(Entity ridingEntity) {
        addCombatGoals();
    }

    private void addCombatGoals() {
        CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = getHoldingItemWeaponMotionBuilder();
        if (builder != null) {
            original.f_21345_.m_25352_(0, new AnimatedAttackGoal<>(this, builder.build()));
        }
        original.f_21345_.m_25352_(1, new TargetChasingGoal(original, 1.0D));
    }

    /** No weapon behaviours of its own: answers null, and no attack goal is added. */
    protected CombatBehaviors.Builder<HumanoidMobPatch<?>> getHoldingItemWeaponMotionBuilder() {
        return null;
    }

    public void commonAggresiveMobAnimatorInit(Animator animator) {
    }

    /** WALK while the navigation has a destination, else IDLE. */
    public void commonAggressiveMobUpdateMotion(boolean considerInaction) {
        LivingMotions motion = original.m_21573_().isInProgress() ? LivingMotions.WALK : LivingMotions.IDLE;
        currentLivingMotion = motion;
        currentCompositeMotion = motion;
    }

    public void commonAggressiveRangedMobUpdateMotion(boolean considerInaction) {
        commonAggressiveMobUpdateMotion(considerInaction);
    }
}
