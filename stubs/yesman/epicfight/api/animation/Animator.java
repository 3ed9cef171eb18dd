// Stand-in for Epic Fight's Animator (not the real class): keeps the animation for each living motion.
package yesman.epicfight.api.animation;

import java.util.EnumMap;
import java.util.Map;

public class Animator {
    private final Map<LivingMotions, AnimationManager.AnimationAccessor<?>> livingAnimations = new EnumMap<>(LivingMotions.class);

    public void addLivingAnimation(LivingMotions motion, AnimationManager.AnimationAccessor<?> animation) {
        livingAnimations.put(motion, animation);
    }

    public Map<LivingMotions, AnimationManager.AnimationAccessor<?>> getLivingAnimations() {
        return livingAnimations;
    }
}
