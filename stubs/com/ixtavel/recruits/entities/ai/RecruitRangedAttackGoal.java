// Stand-in for Recruits' ranged attack goal (not the real class): faces the target and stays put.
package com.ixtavel.recruits.entities.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class RecruitRangedAttackGoal extends Goal {
    private final PathfinderMob mob;

    public RecruitRangedAttackGoal(PathfinderMob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8037_() {
        mob.m_21563_().m_24960_(mob.m_5448_(), 30.0F, 30.0F);
    }
}
