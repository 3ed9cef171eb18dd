// Stand-in for Epic Fight's Style (not the real class).
package yesman.epicfight.world.capabilities.item;

public interface Style {
}
