// Stand-in for Minecraft's GoalSelector (not the real class): starts, ticks and stops goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (wrapped.goal() == goal) {
                if (wrapped.m_7620_()) wrapped.stop();
                availableGoals.remove(wrapped);
            }
        }
    }

    /**
     * Stops goals that can no longer continue, starts usable goals in priority order unless a
     * running goal of the same or a lower number holds one of their flags (stopping
     * lower-priority running goals that hold them), then ticks the running goals.
     */
    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::priority));
        for (WrappedGoal wrapped : goals) {
            if (wrapped.m_7620_() && !wrapped.m_8045_()) wrapped.stop();
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.m_7620_() || isBlocked(wrapped, goals) || !wrapped.m_8036_()) continue;
            for (WrappedGoal other : goals) {
                if (other.m_7620_() && other.priority() > wrapped.priority() && !Collections.disjoint(other.getFlags(), wrapped.getFlags())) {
                    other.stop();
                }
            }
            wrapped.m_8056_();
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.m_7620_()) wrapped.m_8037_();
        }
    }

    private static boolean isBlocked(WrappedGoal wrapped, List<WrappedGoal> goals) {
        for (WrappedGoal other : goals) {
            if (other != wrapped && other.m_7620_() && other.priority() <= wrapped.priority() && !Collections.disjoint(other.getFlags(), wrapped.getFlags())) {
                return true;
            }
        }
        return false;
    }

    public List<Goal> getGoals() {
        return availableGoals.stream().map(WrappedGoal::goal).toList();
    }

    public List<Goal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::m_7620_).map(WrappedGoal::goal).toList();
    }
}
