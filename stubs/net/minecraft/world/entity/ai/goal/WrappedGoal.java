// Stand-in for Minecraft's WrappedGoal (not the real class): a goal with its priority and running flag.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    /**
     * Starts the inner goal even if it is already running, unlike Minecraft's WrappedGoal, which
     * starts it only once.
     */
    @Override
    public void m_8056_() {
        running = true;
        goal.m_8056_();
    }

    @Override
    public void stop() {
        running = false;
        goal.stop();
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public EnumSet<Flag> getFlags() {
        return goal.getFlags();
    }

    public boolean m_7620_() {
        return running;
    }

    Goal goal() {
        return goal;
    }

    int priority() {
        return priority;
    }
}
