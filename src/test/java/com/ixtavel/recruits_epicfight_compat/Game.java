/*
 * Shared fixture for the tests. The four items are registered once, when the class is first used.
 * load brings up Recruits and the compat mod for a given dist, starts Epic Fight, and resets the
 * static state that outlives a test: the villager-look setting, the item capability table and
 * every Config value. spawn and add place mobs at (x, 0, 0) with their hands filled, and patch,
 * hasGoal, count and tick let tests inspect and advance them.
 */
package com.ixtavel.recruits_epicfight_compat;

import com.ixtavel.recruits.Main;
import com.ixtavel.recruits.config.RecruitsClientConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.main.EpicFightMod;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** The game's side for the tests: loads the mods, makes items and spawns mobs. */
final class Game {
    static final Item SWORD = item("iron_sword", new SwordItem());
    static final Item AXE = item("iron_axe", new AxeItem());
    static final Item SHIELD = item("shield", new ShieldItem());
    static final Item BOW = item("bow", new BowItem());

    static Item item(String name, Item item) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
    }

    /** Loads Recruits and the mod, runs Epic Fight's start-up and gives every config value a known setting. */
    static ModLoadingContext load(Dist dist) throws ReflectiveOperationException {
        // Set true before loading so a test can tell whether the load changed it: ModLoadingTest
        // expects false after a client load and true after a dedicated-server load.
        RecruitsClientConfig.RecruitsLookLikeVillagers.set(true);
        ModLoadingContext mod = ModLoader.load(dist, Main.class, RecruitsEpicFightCompat.class).get(1);
        EpicFightMod.start();
        // Clearing drops capabilities left by earlier tests, such as the BLADE entries in
        // RecruitCombatTest. Each test then starts with only SWORD's plain capability, which has
        // no motion map, so its auto attacks come from the category.
        EpicFightCapabilities.ITEM_CAPABILITIES.clear();
        EpicFightCapabilities.ITEM_CAPABILITIES.put(SWORD, new CapabilityItem(CapabilityItem.WeaponCategories.SWORD));
        Config.ATTACK_SERIES_COOLDOWN.set(30);
        // Both chances at 0 keep stuns and recruit defences off unless a test raises them, so hits
        // behave the same on every run.
        Config.PLAYER_DEFENSE_STUN_CHANCE.set(0.0D);
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(0.0D);
        Config.RECRUIT_BLOCK_SHARE.set(0.5D);
        Config.PLAYER_DAMAGE_MULTIPLIER.set(1.5D);
        return mod;
    }

    /** Makes a recruits:name mob holding the stacks (main hand first) at (x, 0, 0) with base speed 0.5, and adds it to the level. */
    @SuppressWarnings("unchecked")
    static <T extends Mob> T spawn(Level level, String name, double x, ItemStack... hands) {
        // Unchecked cast: a T that does not match the created entity fails with ClassCastException
        // where the caller assigns the result.
        T mob = (T) Main.ENTITY_TYPES.get(name).create(level);
        return add(level, mob, x, hands);
    }

    static <T extends LivingEntity> T add(Level level, T mob, double x, ItemStack... hands) {
        mob.setPos(x, 0.0D, 0.0D);
        mob.m_21051_(Attributes.f_22279_).m_22100_(0.5D);
        for (int i = 0; i < hands.length; i++) {
            mob.setItemInHand(i == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, hands[i]);
        }
        level.addFreshEntity(mob);
        return mob;
    }

    static LivingEntityPatch<?> patch(LivingEntity entity) {
        return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
    }

    static boolean hasGoal(Mob mob, Class<?> goalClass) {
        // getGoals holds registered goals whether or not they run, unlike the getRunningGoals
        // checks the circling helpers use.
        return mob.f_21345_.getGoals().stream().anyMatch(goalClass::isInstance);
    }

    static long count(Mob mob, Class<? extends Goal> goalClass) {
        // A count, rather than a yes or no, lets a test see a goal added twice, for example after
        // initAI runs again.
        return mob.f_21345_.getGoals().stream().filter(goalClass::isInstance).count();
    }

    static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
