// Stand-in for Minecraft's PathNavigation (not the real class): no pathfinding, the mob walks straight to its destination.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speed;
    private boolean inProgress;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speed = speed;
        this.inProgress = true;
        return true;
    }

    /**
     * Moves the mob toward the destination by speed times its movement speed, and ends the
     * path when it gets there.
     */
    public void tick() {
        if (!inProgress) return;
        double dx = targetX - mob.m_20185_();
        double dy = targetY - mob.m_20186_();
        double dz = targetZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * mob.m_21051_(Attributes.f_22279_).m_22115_();
        if (dist <= step) {
            mob.setPos(targetX, targetY, targetZ);
            inProgress = false;
        } else {
            mob.setPos(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetZ() {
        return targetZ;
    }

    public double getSpeed() {
        return speed;
    }
}
