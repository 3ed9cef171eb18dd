// Stand-in for Epic Fight's start-up and run-time hooks (not the real mod): registry events, patches made on join, ticked each living tick.
package yesman.epicfight.main;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoader;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.forgeevent.EntityPatchRegistryEvent;
import yesman.epicfight.client.renderer.patched.entity.PCustomHumanoidEntityRenderer;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EpicFightMod {
    private static final Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> PROVIDERS = new HashMap<>();
    private static final Map<EntityType<?>, PCustomHumanoidEntityRenderer> RENDERERS = new HashMap<>();

    /**
     * Posts EntityPatchRegistryEvent on the mods' buses and keeps the providers; on a client also
     * posts PatchedRenderersEvent.Add and keeps the renderers. Then hooks into the game bus.
     */
    public static void start() {
        PROVIDERS.clear();
        RENDERERS.clear();
        Armatures.clear();
        EntityPatchRegistryEvent registry = new EntityPatchRegistryEvent();
        ModLoader.postEvent(registry);
        PROVIDERS.putAll(registry.getTypeEntry());
        if (ModLoader.getDist() == Dist.CLIENT) {
            PatchedRenderersEvent.Add renderers = new PatchedRenderersEvent.Add(new EntityRendererProvider.Context());
            ModLoader.postEvent(renderers);
            RENDERERS.putAll(renderers.getRenderers());
        }
        MinecraftForge.EVENT_BUS.register(EpicFightMod.class);
    }

    public static Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> getProviders() {
        return PROVIDERS;
    }

    public static Map<EntityType<?>, PCustomHumanoidEntityRenderer> getRenderers() {
        return RENDERERS;
    }

    /** Gives a player a plain living patch, and an entity whose type has a provider its patch. */
    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        Function<Entity, Supplier<EntityPatch<?>>> provider = PROVIDERS.get(entity.getType());
        EntityPatch<?> patch = entity instanceof Player ? new LivingEntityPatch<Player>() : provider != null ? provider.apply(entity).get() : null;
        if (patch == null) return;
        EpicFightCapabilities.attach(entity, patch);
        ((EntityPatch<Entity>) patch).onJoinWorld(entity);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) patch.tick(event);
    }
}
