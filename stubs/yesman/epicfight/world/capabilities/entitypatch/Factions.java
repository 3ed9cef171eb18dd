// Stand-in for Epic Fight's Factions (not the real class).
package yesman.epicfight.world.capabilities.entitypatch;

public enum Factions {
    VILLAGER
}
