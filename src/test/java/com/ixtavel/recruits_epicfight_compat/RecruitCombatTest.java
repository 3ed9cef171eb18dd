/*
 * Checks, in a bare ServerLevel, the Epic Fight combat the compat patches give recruits. It covers
 * the attack series built from the held item, its distance windows and where its auto attacks are
 * looked up. It also covers block motions, a tick exception that must not escape, and the combo
 * counting and circling that follow a series. Before each test Game.load resets the config and the
 * item capability table. Tests then put a capability for BLADE before spawning or querying a
 * recruit that holds it.
 */
package com.ixtavel.recruits_epicfight_compat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixtavel.recruits.Main;
import com.ixtavel.recruits.entities.AbstractRecruitEntity;
import com.ixtavel.recruits.entities.ai.RecruitMeleeAttackGoal;
import com.ixtavel.recruits_epicfight_compat.RecruitsEpicFightCompat.RecruitCombatCirclingGoal;
import com.ixtavel.recruits_epicfight_compat.RecruitsEpicFightCompat.RecruitMeleePatch;
import com.ixtavel.recruits_epicfight_compat.RecruitsEpicFightCompat.RecruitRangedPatch;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.CapabilityItem.Styles;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;
import yesman.epicfight.world.entity.ai.goal.TargetChasingGoal;

class RecruitCombatTest {
    /**
     * A plain Item whose behaviour in each test comes only from the capability put for it in
     * ITEM_CAPABILITIES.
     */
    private static final Item BLADE = Game.item("blade", new Item());
    /**
     * JUnit makes a new instance for each test method, so each test gets its own empty level.
     */
    private final ServerLevel level = new ServerLevel();

    /**
     * Implements both Style and WeaponCategory: X and Y are styles no lookup rule names, and
     * KATANA is a category outside WeaponCategories.
     */
    private enum Extra implements Style, WeaponCategory {
        X, Y, KATANA
    }

    @BeforeEach
    void load() throws Exception {
        Game.load(Dist.DEDICATED_SERVER);
    }

    private static WeaponCapability weapon(Style style, float reach, Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> motions) {
        return new WeaponCapability(WeaponCategories.SWORD, style, reach, motions);
    }

    private static CombatBehaviors.BehaviorSeries<HumanoidMobPatch<?>> series(LivingEntity recruit) {
        LivingEntityPatch<?> patch = Game.patch(recruit);
        // Asks the patch for a fresh builder on every call, so the result follows BLADE's current
        // capability. A patch that is neither melee nor ranged fails the cast.
        CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = patch instanceof RecruitMeleePatch melee
            ? melee.getHoldingItemWeaponMotionBuilder() : ((RecruitRangedPatch) patch).getHoldingItemWeaponMotionBuilder();
        // A null builder means the held item gives no auto attacks, and null is returned instead
        // of a series; otherwise only the first series is used.
        return builder == null ? null : builder.build().getSeries().get(0);
    }

    private static List<Object> animations(CombatBehaviors.BehaviorSeries<?> series) {
        return series.behaviors().stream().map(behavior -> (Object) behavior.animation()).toList();
    }

    private static void assertWindow(double min, double max, CombatBehaviors.BehaviorSeries<?> series) {
        // Every behaviour must be within eye height and have the same window, to within 1.0E-6 so
        // float rounding passes.
        series.behaviors().forEach(behavior -> {
            assertTrue(behavior.withinEyeHeight());
            assertEquals(min, behavior.minDistance(), 1.0E-6);
            assertEquals(max, behavior.maxDistance(), 1.0E-6);
        });
    }

    private static AnimatedAttackGoal<?> attackGoal(Mob mob) {
        return (AnimatedAttackGoal<?>) mob.f_21345_.getGoals().stream().filter(AnimatedAttackGoal.class::isInstance).findFirst().orElse(null);
    }

    @Test
    void meleePatchFightsWithOneSeriesOfTheWeaponsAutoAttacks() {
        // 45 differs from Game.load's 30, so the series cooldown below shows the melee patch reads
        // the config value.
        Config.ATTACK_SERIES_COOLDOWN.set(45);
        EpicFightCapabilities.ITEM_CAPABILITIES.put(BLADE, weapon(Styles.ONE_HAND, 2.5F, Map.of(Styles.ONE_HAND, List.of(Animations.SWORD_AUTO1, Animations.SWORD_AUTO2))));
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0, new ItemStack(BLADE));
        List<? extends CombatBehaviors.BehaviorSeries<?>> all = attackGoal(recruit).getCombatBehaviors().getSeries();
        assertEquals(1, all.size());
        CombatBehaviors.BehaviorSeries<?> series = all.get(0);
        // One series: weight 100, interruptible, not looping, holding the two ONE_HAND animations
        // in capability order; reach 2.5 gives the window 1.5 to 3.7.
        assertEquals(100.0F, series.weight());
        assertTrue(series.canBeInterrupted());
        assertFalse(series.looping());
        assertEquals(45, series.cooldown());
        assertEquals(List.of(Animations.SWORD_AUTO1, Animations.SWORD_AUTO2), animations(series));
        assertWindow(1.5D, 3.7D, series);

        assertEquals(2, Game.count(recruit, RecruitCombatCirclingGoal.class));
        RecruitMeleeAttackGoal recruitGoal = new RecruitMeleeAttackGoal(recruit);
        // A Recruits melee goal is added after spawning; selectGoalToRemove must put exactly this
        // goal into the set, and none of the patch's own goals.
        recruit.f_21345_.m_25352_(3, recruitGoal);
        Set<Goal> toRemove = new HashSet<>();
        ((RecruitMeleePatch) Game.patch(recruit)).selectGoalToRemove(toRemove);
        assertEquals(Set.of(recruitGoal), toRemove);
    }

    @Test
    void rangedPatchUsesAFixedCooldownAndNoRangedOrMountedAI() {
        // The config says 45, yet the ranged patch's series keeps 30; reach 3.0 gives it the
        // window 1.8 to 3.8.
        Config.ATTACK_SERIES_COOLDOWN.set(45);
        EpicFightCapabilities.ITEM_CAPABILITIES.put(BLADE, weapon(Styles.ONE_HAND, 3.0F, Map.of(Styles.ONE_HAND, List.of(Animations.SWORD_AUTO1))));
        AbstractRecruitEntity infantry = Game.spawn(level, "bowman", 0, new ItemStack(BLADE));
        CombatBehaviors.BehaviorSeries<?> series = attackGoal(infantry).getCombatBehaviors().getSeries().get(0);
        assertEquals(30, series.cooldown());
        assertWindow(1.8D, 3.8D, series);
        // The old goals are removed before initAI adds new ones.
        ((RecruitRangedPatch) Game.patch(infantry)).initAI();
        assertEquals(1, Game.count(infantry, AnimatedAttackGoal.class));
        assertEquals(1, Game.count(infantry, TargetChasingGoal.class));

        // A crossbowman holding a bow gets neither the attack goal nor the chasing goal.
        AbstractRecruitEntity archer = Game.spawn(level, "crossbowman", 0, new ItemStack(Game.BOW));
        assertFalse(Game.hasGoal(archer, AnimatedAttackGoal.class));
        assertFalse(Game.hasGoal(archer, TargetChasingGoal.class));

        Mob rider = (Mob) Main.ENTITY_TYPES.get("nomad").create(level);
        // The nomad starts riding an f_20510_ entity before Game.add puts it in the level, so it
        // is already mounted when it joins; mounted, it gets neither goal.
        rider.startRiding(EntityType.f_20510_.create(level));
        Game.add(level, rider, 0, new ItemStack(BLADE));
        assertFalse(Game.hasGoal(rider, AnimatedAttackGoal.class));
        assertFalse(Game.hasGoal(rider, TargetChasingGoal.class));
    }

    @Test
    void distanceWindowRules() {
        // Same item, two patches: reach 1.0 gives 0.6 to 2.2 for a recruit and 0.5 to 2.8 for a
        // nomad. A DAGGER CapabilityItem, which carries no reach, gives 1.0 to 3.2 and 0.8 to 2.8.
        EpicFightCapabilities.ITEM_CAPABILITIES.put(BLADE, weapon(Styles.ONE_HAND, 1.0F, Map.of(Styles.ONE_HAND, List.of(Animations.SWORD_AUTO1))));
        assertWindow(0.6D, 2.2D, series(Game.spawn(level, "recruit", 0, new ItemStack(BLADE))));
        assertWindow(0.5D, 2.8D, series(Game.spawn(level, "nomad", 0, new ItemStack(BLADE))));
        EpicFightCapabilities.ITEM_CAPABILITIES.put(BLADE, new CapabilityItem(WeaponCategories.DAGGER));
        assertWindow(1.0D, 3.2D, series(Game.spawn(level, "recruit", 0, new ItemStack(BLADE))));
        assertWindow(0.8D, 2.8D, series(Game.spawn(level, "nomad", 0, new ItemStack(BLADE))));
    }

    @Test
    void autoAttacksComeFromTheStyleThenCommonOneHandTwoHandThenAnyList() {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0, new ItemStack(BLADE));
        List<AnimationAccessor<? extends AttackAnimation>> a = List.of(Animations.SWORD_AUTO1);
        List<AnimationAccessor<? extends AttackAnimation>> b = List.of(Animations.SWORD_AUTO2);
        List<AnimationAccessor<? extends AttackAnimation>> c = List.of(Animations.SWORD_AUTO3);
        List<AnimationAccessor<? extends AttackAnimation>> none = List.of();
        // The style's own list wins, giving a.
        assertEquals(a, autoAttacks(recruit, weapon(Styles.TWO_HAND, 2.0F, Map.of(Styles.TWO_HAND, a, Styles.ONE_HAND, b, Styles.COMMON, c))));
        // An empty list for the style counts as missing, and COMMON's c comes before ONE_HAND's b.
        assertEquals(c, autoAttacks(recruit, weapon(Styles.TWO_HAND, 2.0F, Map.of(Styles.TWO_HAND, none, Styles.ONE_HAND, b, Styles.COMMON, c))));
        // For a style with no list and no COMMON entry, ONE_HAND comes next. TWO_HAND follows when
        // ONE_HAND is absent, giving a. When neither exists, whatever list remains is used, here
        // X's c.
        assertEquals(b, autoAttacks(recruit, weapon(Extra.Y, 2.0F, Map.of(Styles.TWO_HAND, a, Styles.ONE_HAND, b))));
        assertEquals(a, autoAttacks(recruit, weapon(Extra.Y, 2.0F, Map.of(Styles.TWO_HAND, a, Extra.X, c))));
        assertEquals(c, autoAttacks(recruit, weapon(Extra.Y, 2.0F, Map.of(Extra.X, c))));
        // Another Map field of the capability's class.
        assertEquals(b, autoAttacks(recruit, new CapabilityItem(WeaponCategories.NOT_WEAPON) {
            private final Map<Style, List<?>> motions = Map.of(Styles.COMMON, b);
        }));
    }

    @Test
    void autoAttacksFallBackByCategoryElseToSuper() {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0, new ItemStack(BLADE));
        Map<WeaponCategory, AnimationAccessor<?>> firsts = Map.of(WeaponCategories.GREATSWORD, Animations.GREATSWORD_AUTO1,
            WeaponCategories.LONGSWORD, Animations.LONGSWORD_AUTO1, WeaponCategories.SPEAR, Animations.SPEAR_TWOHAND_AUTO1,
            WeaponCategories.UCHIGATANA, Animations.UCHIGATANA_AUTO1, WeaponCategories.TACHI, Animations.UCHIGATANA_AUTO1,
            Extra.KATANA, Animations.UCHIGATANA_AUTO1, WeaponCategories.DAGGER, Animations.DAGGER_AUTO1,
            WeaponCategories.AXE, Animations.AXE_AUTO1, WeaponCategories.TRIDENT, Animations.TRIDENT_AUTO1, WeaponCategories.SWORD, Animations.SWORD_AUTO1);
        // Each category's first auto attack; TACHI and Extra.KATANA both give UCHIGATANA_AUTO1.
        firsts.forEach((category, first) -> assertSame(first, autoAttacks(recruit, new CapabilityItem(category)).get(0), category.toString()));
        // A WeaponCapability with an empty motion map also falls back by category: AXE gives
        // AXE_AUTO1 then AXE_AUTO2.
        assertEquals(List.of(Animations.AXE_AUTO1, Animations.AXE_AUTO2), autoAttacks(recruit, new WeaponCapability(WeaponCategories.AXE, Styles.ONE_HAND, 2.0F, Map.of())));
        // NOT_WEAPON and FIST yield no builder, so series returns null and no series comes from
        // the patch.
        assertNull(autoAttacks(recruit, new CapabilityItem(WeaponCategories.NOT_WEAPON)));
        assertNull(autoAttacks(recruit, new CapabilityItem(WeaponCategories.FIST)));
    }

    private static List<Object> autoAttacks(LivingEntity recruit, CapabilityItem capability) {
        // The recruit is spawned once; each call swaps BLADE's capability and builds the series
        // again from the patch.
        EpicFightCapabilities.ITEM_CAPABILITIES.put(BLADE, capability);
        CombatBehaviors.BehaviorSeries<?> series = series(recruit);
        return series == null ? null : animations(series);
    }

    @Test
    void blockMotionIsShieldBlockWithAShieldElseBlock() {
        // The shield sits in the off hand behind ItemStack.f_41583_. Posed and idle hold the same
        // sword, and only posed is told to block, so idle is the control.
        AbstractRecruitEntity shieldman = Game.spawn(level, "recruit_shieldman", 0, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        AbstractRecruitEntity posed = Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD));
        AbstractRecruitEntity idle = Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD));
        shieldman.setShouldBlock(true);
        posed.setShouldBlock(true);
        // One tick lets each patch update its composite motion: BLOCK_SHIELD with a shield, BLOCK
        // without one, and IDLE when not told to block.
        level.tick();
        assertEquals(LivingMotions.BLOCK_SHIELD, Game.patch(shieldman).currentCompositeMotion);
        assertEquals(LivingMotions.BLOCK, Game.patch(posed).currentCompositeMotion);
        assertEquals(LivingMotions.IDLE, Game.patch(idle).currentCompositeMotion);
    }

    @Test
    void classCastExceptionInTickIsSwallowed() {
        Item charm = Game.item("charm", new Item());
        // The charm's use animation casts the patch's original entity to Player. A recruit holds
        // it here, so the cast throws ClassCastException inside the tick, and the tick must finish
        // without it escaping.
        EpicFightCapabilities.ITEM_CAPABILITIES.put(charm, new CapabilityItem(WeaponCategories.NOT_WEAPON) {
            @Override
            public UseAnim getUseAnimation(LivingEntityPatch<?> entitypatch) {
                return ((Player) entitypatch.getOriginal()).m_21120_(InteractionHand.MAIN_HAND).m_41780_();
            }
        });
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0, ItemStack.f_41583_, new ItemStack(charm));
        recruit.setShouldBlock(true);
        assertDoesNotThrow(() -> level.tick());
    }

    @Test
    void finishedAttacksCountAsCombosUntilACooldownStarts() {
        // The enemy stands 10 away, and the circling goal is built by hand so m_8036_ can be
        // polled without the recruit running it.
        PathfinderMob enemy = Game.add(level, EntityType.f_20510_.create(level), 10);
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0);
        recruit.setTarget(enemy);
        RecruitCombatCirclingGoal circling = new RecruitCombatCirclingGoal(recruit);
        // Three attacks, each hurt on its last tick; none counts, so m_8036_ stays false.
        for (int i = 0; i < 3; i++) {
            attack(recruit, true);
        }
        assertFalse(circling.m_8036_());
        int combos = 0;
        // Plays uninterrupted attacks until m_8036_ turns true, with a cap of 4; the assertion
        // accepts any count from 1 to 3.
        while (!circling.m_8036_() && combos < 4) {
            attack(recruit, false);
            combos++;
        }
        assertTrue(combos >= 1 && combos <= 3, "combos: " + combos);
        // Against a target hurt for 100, m_8036_ is false. Back on the live enemy it is still true
        // after 89 ticks and false one tick later.
        PathfinderMob dead = Game.add(level, EntityType.f_20510_.create(level), 10);
        dead.hurt(new DamageSource(null), 100.0F);
        recruit.setTarget(dead);
        assertFalse(circling.m_8036_());
        recruit.setTarget(enemy);
        Game.tick(level, 89);
        assertTrue(circling.m_8036_());
        level.tick();
        assertFalse(circling.m_8036_());
    }

    /** Plays one attack; when hurt on its last tick, the attack ends without counting. */
    private void attack(Mob recruit, boolean hurtAtTheEnd) {
        // ANIMATION_TICKS runs the animation out. The optional hurt lands before the final tick,
        // the one in which the attack ends.
        Game.patch(recruit).playAnimationSynchronized(Animations.SWORD_AUTO1, 0.0F);
        Game.tick(level, LivingEntityPatch.ANIMATION_TICKS);
        if (hurtAtTheEnd) recruit.hurt(new DamageSource(null), 1.0F);
        level.tick();
    }

    @Test
    void recruitCirclesItsTargetDuringTheCooldownAfterItsCombos() {
        EpicFightCapabilities.ITEM_CAPABILITIES.put(BLADE, weapon(Styles.ONE_HAND, 2.5F, Map.of(Styles.ONE_HAND, List.of(Animations.SWORD_AUTO1, Animations.SWORD_AUTO2))));
        // The enemy is at the origin and the recruit 3 away, so the navigation target's distance
        // from the origin is the circling radius.
        PathfinderMob enemy = Game.add(level, EntityType.f_20510_.create(level), 0);
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 3, new ItemStack(BLADE));
        recruit.setTarget(enemy);
        int ticks = 0;
        while (!circling(recruit) && ticks++ < 500) level.tick();
        assertTrue(circling(recruit));
        List<Double> angles = new ArrayList<>();
        int circlingTicks = 0;
        while (circling(recruit)) {
            circlingTicks++;
            // While circling, the recruit looks at the enemy, no TargetChasingGoal runs, and the
            // navigation target lies 4.5 from the enemy, approached at speed 1.1.
            assertSame(enemy, recruit.m_21563_().getLookAt());
            assertFalse(recruit.f_21345_.getRunningGoals().stream().anyMatch(TargetChasingGoal.class::isInstance));
            double x = recruit.m_21573_().getTargetX();
            double z = recruit.m_21573_().getTargetZ();
            assertEquals(4.5D, Math.sqrt(x * x + z * z), 1.0E-9);
            assertEquals(1.1D, recruit.m_21573_().getSpeed());
            double angle = Math.atan2(z, x);
            if (angles.isEmpty() || angles.get(angles.size() - 1) != angle) angles.add(angle);
            level.tick();
        }
        // 90 ticks over 15 waypoints is one waypoint every 6 ticks.
        assertEquals(90, circlingTicks);
        assertEquals(15, angles.size());
        for (int i = 1; i < angles.size(); i++) {
            // IEEEremainder wraps each difference into the range -pi to pi, so a step across the
            // atan2 seam still measures 0.3, and abs accepts either direction. Fourteen steps of
            // 0.3 make 4.2 radians, about two thirds of a circle.
            double step = Math.IEEEremainder(angles.get(i) - angles.get(i - 1), 2 * Math.PI);
            assertEquals(0.3D, Math.abs(step), 1.0E-9);
        }
    }

    /**
     * Only a running circling goal counts; Game.hasGoal would also see one that is merely
     * registered.
     */
    private static boolean circling(Mob recruit) {
        return recruit.f_21345_.getRunningGoals().stream().anyMatch(RecruitCombatCirclingGoal.class::isInstance);
    }
}
