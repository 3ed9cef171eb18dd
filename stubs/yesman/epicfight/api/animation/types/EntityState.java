// Stand-in for Epic Fight's EntityState (not the real class): what the playing animation or stun makes of the entity.
package yesman.epicfight.api.animation.types;

public record EntityState(boolean inaction, boolean attacking, boolean hurt, boolean knockDown) {
}
