// Stand-in for Epic Fight's LivingMotions (not the real class).
package yesman.epicfight.api.animation;

public enum LivingMotions {
    IDLE, WALK, BLOCK, BLOCK_SHIELD
}
