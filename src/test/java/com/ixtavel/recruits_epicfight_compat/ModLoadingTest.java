/*
 * Checks what loading the mods and starting Epic Fight produce. It covers the registered config
 * and its value order, the villager-look setting on each dist, and one patch provider and zombie
 * armature preset per recruit type. It also checks that the biped renderers come only on the
 * client. Each test loads afresh, mostly through Game.load, which also resets shared state.
 */
package com.ixtavel.recruits_epicfight_compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixtavel.recruits.Main;
import com.ixtavel.recruits.config.RecruitsClientConfig;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.main.EpicFightMod;

class ModLoadingTest {
    /**
     * The seven melee and three ranged names make up the ten recruit types, hence the 10 providers
     * and 10 renderers expected below.
     */
    private static final List<String> MELEE = List.of("recruit", "scout", "recruit_shieldman", "captain", "messenger", "patrol_leader", "horseman");
    private static final List<String> RANGED = List.of("bowman", "crossbowman", "nomad");

    @Test
    void clientStartRegistersTheConfigAndTurnsTheVillagerLookOff() throws Exception {
        ModLoadingContext mod = Game.load(Dist.CLIENT);
        ForgeConfigSpec spec = mod.getConfigs().get(ModConfig.Type.COMMON);
        // assertSame: the COMMON config must be the very Config.SPEC object.
        assertSame(Config.SPEC, spec);
        assertEquals(List.of("attackSeriesCooldown", "playerDefenseStunChance", "recruitOverallDefenseChance", "recruitBlockShare", "playerDamageMultiplier"),
            spec.getValues().stream().map(ForgeConfigSpec.ConfigValue::getPath).toList());
        // Game.load set this to true first, so false here means the client load turned it off.
        assertFalse(RecruitsClientConfig.RecruitsLookLikeVillagers.get());
    }

    @Test
    void dedicatedServerStartLeavesTheVillagerLookAlone() throws Exception {
        ModLoadingContext mod = Game.load(Dist.DEDICATED_SERVER);
        assertSame(Config.SPEC, mod.getConfigs().get(ModConfig.Type.COMMON));
        assertTrue(RecruitsClientConfig.RecruitsLookLikeVillagers.get());
    }

    @Test
    void patchRegistryGivesMeleeAndRangedPatchesWithTheZombieArmature() throws Exception {
        Game.load(Dist.DEDICATED_SERVER);
        assertEquals(10, EpicFightMod.getProviders().size());
        for (String name : MELEE) {
            assertInstanceOf(RecruitsEpicFightCompat.RecruitMeleePatch.class, providedPatch(name));
        }
        for (String name : RANGED) {
            assertInstanceOf(RecruitsEpicFightCompat.RecruitRangedPatch.class, providedPatch(name));
        }
        for (EntityType<?> type : Main.ENTITY_TYPES.values()) {
            assertEquals("minecraft:zombie", Armatures.getPreset(type));
        }
    }

    @Test
    void patchRegistrySkipsATypeTheRegistryLacks() throws Exception {
        // Loads without Game.load and removes recruits:nomad from the Forge registry before
        // start(). start() then sees nine recruit types and gives the removed one no provider. The
        // f_20510_ type gets none either.
        ModLoader.load(Dist.DEDICATED_SERVER, Main.class, RecruitsEpicFightCompat.class);
        ForgeRegistries.ENTITY_TYPES.remove(new ResourceLocation("recruits", "nomad"));
        EpicFightMod.start();
        assertEquals(9, EpicFightMod.getProviders().size());
        assertFalse(EpicFightMod.getProviders().containsKey(Main.ENTITY_TYPES.get("nomad")));
        assertFalse(EpicFightMod.getProviders().containsKey(EntityType.f_20510_));
    }

    @Test
    void clientGetsABipedRendererForEachRecruitType() throws Exception {
        Game.load(Dist.CLIENT);
        assertEquals(10, EpicFightMod.getRenderers().size());
        Main.ENTITY_TYPES.values().forEach(type -> {
            // Each renderer uses the BIPED mesh and reports the same entity type it is keyed by.
            assertEquals(Meshes.BIPED, EpicFightMod.getRenderers().get(type).getMesh());
            assertSame(type, EpicFightMod.getRenderers().get(type).getEntityType());
        });
    }

    @Test
    void dedicatedServerDoesNotRegisterTheRendererHandler() throws Exception {
        ModLoadingContext mod = Game.load(Dist.DEDICATED_SERVER);
        // The Add event is posted by hand on the dedicated-server context's bus; an empty renderer
        // list shows nothing handled it there.
        PatchedRenderersEvent.Add event = new PatchedRenderersEvent.Add(new EntityRendererProvider.Context());
        mod.getModEventBus().post(event);
        assertTrue(event.getRenderers().isEmpty());
    }

    private static Object providedPatch(String name) {
        // Applies the type's provider to null and gets the patch from the result, as Example's J3
        // line does.
        return EpicFightMod.getProviders().get(Main.ENTITY_TYPES.get(name)).apply(null).get();
    }
}
