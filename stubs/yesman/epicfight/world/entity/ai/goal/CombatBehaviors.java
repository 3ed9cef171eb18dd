// Stand-in for Epic Fight's CombatBehaviors (not the real class): behaviour series as the builders set them.
package yesman.epicfight.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import yesman.epicfight.api.animation.AnimationManager;

public class CombatBehaviors<T> {
    private final List<BehaviorSeries<T>> series;

    private CombatBehaviors(List<BehaviorSeries<T>> series) {
        this.series = List.copyOf(series);
    }

    public List<BehaviorSeries<T>> getSeries() {
        return series;
    }

    public static class Builder<T> {
        private final List<BehaviorSeries<T>> series = new ArrayList<>();

        public Builder<T> newBehaviorSeries(BehaviorSeries.Builder<T> builder) {
            series.add(builder.build());
            return this;
        }

        public CombatBehaviors<T> build() {
            return new CombatBehaviors<>(series);
        }
    }

    /**
     * Here the weight is only stored, and this stub's AnimatedAttackGoal always plays the first
     * series, while Epic Fight's CombatBehaviors picks among the series at random by their
     * weights.
     */
    public record BehaviorSeries<T>(List<Behavior<T>> behaviors, float weight, boolean canBeInterrupted, boolean looping, int cooldown) {
        public static class Builder<T> {
            private final List<Behavior<T>> behaviors = new ArrayList<>();
            private float weight;
            private boolean canBeInterrupted;
            private boolean looping;
            private int cooldown;

            public Builder<T> weight(float weight) {
                this.weight = weight;
                return this;
            }

            public Builder<T> canBeInterrupted(boolean canBeInterrupted) {
                this.canBeInterrupted = canBeInterrupted;
                return this;
            }

            public Builder<T> looping(boolean looping) {
                this.looping = looping;
                return this;
            }

            public Builder<T> cooldown(int cooldown) {
                this.cooldown = cooldown;
                return this;
            }

            public Builder<T> nextBehavior(Behavior.Builder<T> builder) {
                behaviors.add(builder.build());
                return this;
            }

            BehaviorSeries<T> build() {
                return new BehaviorSeries<>(List.copyOf(behaviors), weight, canBeInterrupted, looping, cooldown);
            }
        }
    }

    public record Behavior<T>(AnimationManager.AnimationAccessor<?> animation, boolean withinEyeHeight, double minDistance, double maxDistance) {
        /** The target is within the distance window and, if asked, within the mob's height. */
        public boolean canExecute(Mob mob, LivingEntity target) {
            double distance = mob.distanceTo(target);
            return distance >= minDistance && distance <= maxDistance
                && (!withinEyeHeight || Math.abs(target.m_20186_() - mob.m_20186_()) <= mob.m_20206_());
        }

        public static class Builder<T> {
            private AnimationManager.AnimationAccessor<?> animation;
            private boolean withinEyeHeight;
            private double minDistance = 0.0D;
            private double maxDistance = Double.MAX_VALUE;

            public Builder<T> animationBehavior(AnimationManager.AnimationAccessor<?> animation) {
                this.animation = animation;
                return this;
            }

            public Builder<T> withinEyeHeight() {
                this.withinEyeHeight = true;
                return this;
            }

            public Builder<T> withinDistance(double minDistance, double maxDistance) {
                this.minDistance = minDistance;
                this.maxDistance = maxDistance;
                return this;
            }

            Behavior<T> build() {
                return new Behavior<>(animation, withinEyeHeight, minDistance, maxDistance);
            }
        }
    }
}
