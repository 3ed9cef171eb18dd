// Stand-in for Minecraft's LookControl (not the real class): keeps what the mob looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookAt;

    public void m_24960_(Entity entity, float maxYawChange, float maxPitchChange) {
        this.lookAt = entity;
    }

    public Entity getLookAt() {
        return lookAt;
    }
}
