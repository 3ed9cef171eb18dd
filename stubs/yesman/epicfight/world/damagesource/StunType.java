// Stand-in for Epic Fight's StunType (not the real class).
package yesman.epicfight.world.damagesource;

public enum StunType {
    SHORT, KNOCKDOWN
}
