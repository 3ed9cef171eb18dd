// Stand-in for Epic Fight's WeaponCategory (not the real class).
package yesman.epicfight.world.capabilities.item;

public interface WeaponCategory {
}
