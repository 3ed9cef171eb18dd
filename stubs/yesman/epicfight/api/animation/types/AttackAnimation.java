// Stand-in for Epic Fight's AttackAnimation (not the real class): marks an animation as an attack.
package yesman.epicfight.api.animation.types;

public class AttackAnimation extends StaticAnimation {
}
