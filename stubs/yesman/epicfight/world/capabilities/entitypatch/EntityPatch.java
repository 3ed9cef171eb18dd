// Stand-in for Epic Fight's EntityPatch (not the real class): the entity it is attached to.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public abstract class EntityPatch<T extends Entity> {
    protected T original;

    /** Called by Epic Fight when the entity joins a level. */
    public void onJoinWorld(T entity) {
        this.original = entity;
    }

    public T getOriginal() {
        return original;
    }
}
