// Stand-in for Recruits' bowman (not the real class).
package com.ixtavel.recruits.entities;

import com.ixtavel.recruits.entities.ai.RecruitRangedAttackGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BowmanEntity extends AbstractRecruitEntity {
    public BowmanEntity(EntityType<? extends BowmanEntity> type, Level level) {
        super(type, level);
        f_21345_.m_25352_(3, new RecruitRangedAttackGoal(this));
    }
}
