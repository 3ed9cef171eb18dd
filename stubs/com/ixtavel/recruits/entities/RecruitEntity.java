// Stand-in for Recruits' melee recruit (not the real class).
package com.ixtavel.recruits.entities;

import com.ixtavel.recruits.entities.ai.RecruitMeleeAttackGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class RecruitEntity extends AbstractRecruitEntity {
    public RecruitEntity(EntityType<? extends RecruitEntity> type, Level level) {
        super(type, level);
        f_21345_.m_25352_(3, new RecruitMeleeAttackGoal(this));
    }
}
