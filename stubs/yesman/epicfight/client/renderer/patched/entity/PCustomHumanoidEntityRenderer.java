// Stand-in for Epic Fight's PCustomHumanoidEntityRenderer (not the real class): keeps its mesh and entity type, draws nothing.
package yesman.epicfight.client.renderer.patched.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;

public class PCustomHumanoidEntityRenderer {
    private final String mesh;
    private final EntityType<?> entityType;

    public PCustomHumanoidEntityRenderer(String mesh, EntityRendererProvider.Context context, EntityType<?> entityType) {
        this.mesh = mesh;
        this.entityType = entityType;
    }

    public String getMesh() {
        return mesh;
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }
}
