package example;

import java.util.Map;

import com.ixtavel.recruits.Main;
import com.ixtavel.recruits.config.RecruitsClientConfig;
import com.ixtavel.recruits.entities.AbstractRecruitEntity;
import com.ixtavel.recruits_epicfight_compat.RecruitsEpicFightCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.main.EpicFightMod;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Plays the game's part: loads the mod as a client, runs Epic Fight's start-up and a small fight. */
public class Example {
    public static void main(String[] args) throws Exception {
        // J1-J3: load Recruits and the mod on a client, then Epic Fight's start-up.
        ModLoadingContext mod = ModLoader.load(Dist.CLIENT, Main.class, RecruitsEpicFightCompat.class).get(1);
        mod.getConfigs().forEach((type, spec) -> spec.getValues().forEach(value ->
            System.out.println("config " + type + " " + value.getPath() + " = " + value.get())));
        System.out.println("RecruitsLookLikeVillagers = " + RecruitsClientConfig.RecruitsLookLikeVillagers.get());
        EpicFightMod.start();
        for (Map.Entry<String, EntityType<?>> entry : Main.ENTITY_TYPES.entrySet()) {
            EntityType<?> type = entry.getValue();
            System.out.println("recruits:" + entry.getKey() + " patch " + EpicFightMod.getProviders().get(type).apply(null).get().getClass().getSimpleName()
                + ", armature " + Armatures.getPreset(type) + ", renderer mesh " + EpicFightMod.getRenderers().get(type).getMesh());
        }
    }
}
