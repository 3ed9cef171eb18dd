/*
 * A bare PathfinderMob of type EntityType.f_20510_ in the recruits entities package, carrying a
 * SimpleContainer of three slots, so its valid slot indices are 0 to 2.
 */
package com.ixtavel.recruits.entities;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A recruit-package mob with only three inventory slots. */
public class SmallRecruit extends PathfinderMob {
    private final SimpleContainer inventory = new SimpleContainer(3);

    public SmallRecruit(Level level) {
        super(EntityType.f_20510_, level);
    }

    public SimpleContainer getInventory() {
        return inventory;
    }
}
