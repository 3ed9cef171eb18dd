// Stand-in for Recruits' shield goal (not the real class): raises the off-hand shield while the recruit has a target.
package com.ixtavel.recruits.entities.ai;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ShieldItem;

public class UseShieldGoal extends Goal {
    private final PathfinderMob mob;

    public UseShieldGoal(PathfinderMob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        return mob.m_5448_() != null && mob.m_21120_(InteractionHand.OFF_HAND).m_41720_() instanceof ShieldItem;
    }

    @Override
    public void m_8056_() {
        mob.m_6672_(InteractionHand.OFF_HAND);
    }

    @Override
    public void stop() {
        mob.m_5810_();
    }
}
