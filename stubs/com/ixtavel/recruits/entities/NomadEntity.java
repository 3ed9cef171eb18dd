// Stand-in for Recruits' nomad (not the real class).
package com.ixtavel.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class NomadEntity extends BowmanEntity {
    public NomadEntity(EntityType<? extends NomadEntity> type, Level level) {
        super(type, level);
    }
}
