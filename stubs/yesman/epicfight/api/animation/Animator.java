// Stand-in for Epic Fight's Animator (not the real class): nothing to animate.
package yesman.epicfight.api.animation;

public class Animator {
}
