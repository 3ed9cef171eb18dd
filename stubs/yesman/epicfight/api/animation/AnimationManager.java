// Stand-in for Epic Fight's AnimationManager (not the real class): only the accessor type that names an animation.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;

public class AnimationManager {
    public static class AnimationAccessor<A extends StaticAnimation> {
        private final String name;
        private final A animation;

        public AnimationAccessor(String name, A animation) {
            this.name = name;
            this.animation = animation;
        }

        public A get() {
            return animation;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
