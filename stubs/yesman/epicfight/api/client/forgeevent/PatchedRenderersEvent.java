// Stand-in for Epic Fight's PatchedRenderersEvent (not the real class): Add keeps the renderers made for each type.
package yesman.epicfight.api.client.forgeevent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;
import yesman.epicfight.client.renderer.patched.entity.PCustomHumanoidEntityRenderer;

public class PatchedRenderersEvent extends Event {
    public static class Add extends PatchedRenderersEvent {
        private final EntityRendererProvider.Context context;
        private final Map<EntityType<?>, PCustomHumanoidEntityRenderer> renderers = new HashMap<>();

        public Add(EntityRendererProvider.Context context) {
            this.context = context;
        }

        public void addPatchedEntityRenderer(EntityType<?> type, Function<EntityType<?>, PCustomHumanoidEntityRenderer> provider) {
            renderers.put(type, provider.apply(type));
        }

        public EntityRendererProvider.Context getContext() {
            return context;
        }

        public Map<EntityType<?>, PCustomHumanoidEntityRenderer> getRenderers() {
            return renderers;
        }
    }
}
