// Stand-in for Epic Fight's TargetChasingGoal (not the real class): walks the mob to two blocks from its target.
package yesman.epicfight.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class TargetChasingGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public TargetChasingGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distance = mob.distanceTo(target);
        if (distance > 2.0D) {
            double keep = 2.0D / distance;
            mob.m_21573_().m_26519_(target.m_20185_() + (mob.m_20185_() - target.m_20185_()) * keep, target.m_20186_(),
                target.m_20189_() + (mob.m_20189_() - target.m_20189_()) * keep, speed);
        }
    }
}
