/*
 * Runs the mods through a scripted session and prints what happens at each step, labelled J1 to
 * J14. It loads Recruits and the compat mod for the client dist, starts Epic Fight, and prints the
 * config values and the patch, armature and renderer mesh Epic Fight reports for each recruit
 * entity type. It then builds one ServerLevel holding a hostile mob, a sword recruit, a shield
 * recruit, a bow recruit and a player. It steers each hit by setting the static Config chances to
 * 1 or 0 right before it, so the order of those set calls decides every outcome. Finally it ticks
 * the level until the swordsman's combos end, follows its circling and checks the shieldman's
 * pose.
 */
package example;

import java.util.List;
import java.util.Map;

import com.ixtavel.recruits.Main;
import com.ixtavel.recruits.config.RecruitsClientConfig;
import com.ixtavel.recruits.entities.AbstractRecruitEntity;
import com.ixtavel.recruits_epicfight_compat.Config;
import com.ixtavel.recruits_epicfight_compat.RecruitsEpicFightCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.main.EpicFightMod;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;

/** Plays the game's part: loads the mod as a client, runs Epic Fight's start-up and a small fight. */
public class Example {
    public static void main(String[] args) throws Exception {
        // J1-J3: load Recruits and the mod on a client, then Epic Fight's start-up.
        ModLoadingContext mod = ModLoader.load(Dist.CLIENT, Main.class, RecruitsEpicFightCompat.class).get(1);
        // Takes the context at index 1 of the list ModLoader.load returns and prints each of its
        // config values per type. ModLoadingTest shows this context holds Config.SPEC as its
        // COMMON config, so these lines list the compat values in their declared order.
        mod.getConfigs().forEach((type, spec) -> spec.getValues().forEach(value ->
            System.out.println("config " + type + " " + value.getPath() + " = " + value.get())));
        // Read after loading, so it shows the value the client-side load leaves behind;
        // ModLoadingTest expects a client load to turn it false and a dedicated-server load to
        // leave it alone.
        System.out.println("RecruitsLookLikeVillagers = " + RecruitsClientConfig.RecruitsLookLikeVillagers.get());
        // Must follow the load: ModLoadingTest shows start() builds the patch providers from the
        // entity types registered at that moment, and a type removed before it gets no provider.
        EpicFightMod.start();
        // Each provider is applied to null and the supplied patch printed by class name;
        // ModLoadingTest expects a RecruitMeleePatch or RecruitRangedPatch, the preset
        // minecraft:zombie and the BIPED mesh.
        Main.ENTITY_TYPES.forEach((name, type) -> System.out.println("recruits:" + name + " patch "
            + EpicFightMod.getProviders().get(type).apply(null).get().getClass().getSimpleName()
            + ", armature " + Armatures.getPreset(type) + ", renderer mesh " + EpicFightMod.getRenderers().get(type).getMesh()));

        // J4-J11: a server level with three recruits, a player and a hostile mob.
        Item sword = item("iron_sword", new SwordItem());
        Item shield = item("shield", new ShieldItem());
        // Only the sword gets a weapon capability: SWORD category, ONE_HAND style, reach 2.5 and
        // three ONE_HAND auto attacks, which become the swordsman's attack series. With reach 2.5
        // RecruitCombatTest expects each behaviour's window on a plain recruit to run from 1.5 to
        // 3.7, which the J12 lines print.
        EpicFightCapabilities.ITEM_CAPABILITIES.put(sword, new WeaponCapability(CapabilityItem.WeaponCategories.SWORD, CapabilityItem.Styles.ONE_HAND, 2.5F,
            Map.of(CapabilityItem.Styles.ONE_HAND, List.of(Animations.SWORD_AUTO1, Animations.SWORD_AUTO2, Animations.SWORD_AUTO3))));
        ServerLevel level = new ServerLevel();
        // The hostile is a bare PathfinderMob at x 0, and the others line up on the x axis from
        // it: swordsman at 3, player at 4, bowman at -1.5, shieldman at -3.
        PathfinderMob hostile = add(level, new EntityType<>(PathfinderMob::new).create(level), 0, ItemStack.f_41583_);
        AbstractRecruitEntity swordsman = add(level, recruit("recruit", level), 3, new ItemStack(sword));
        // ItemStack.f_41583_ fills the main hand so the shield can go second, because add gives
        // the first stack to the main hand and later ones to the off hand.
        AbstractRecruitEntity shieldman = add(level, recruit("recruit_shieldman", level), -3, ItemStack.f_41583_, new ItemStack(shield));
        AbstractRecruitEntity bowman = add(level, recruit("bowman", level), -1.5, new ItemStack(item("bow", new BowItem())));
        Player player = add(level, new Player(level), 4);
        System.out.println("J4 swordsman joined: slot 5 " + swordsman.getInventory().m_8020_(5) + ", speed "
            + swordsman.m_21051_(Attributes.f_22279_).m_22115_() + ", goals " + swordsman.f_21345_.getGoals().stream().map(g -> g.getClass().getSimpleName()).toList());
        // The same right-click is made before and after the swordsman gets a target, so the two
        // results compare out of combat and in combat.
        System.out.println("J5 right-click out of combat: " + player.interactOn(swordsman, InteractionHand.MAIN_HAND));
        swordsman.setTarget(hostile);
        System.out.println("J5 right-click in combat: " + player.interactOn(swordsman, InteractionHand.MAIN_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(sword));
        System.out.println("J6 right-click on the shieldman holding a sword: " + player.interactOn(shieldman, InteractionHand.MAIN_HAND));

        // A chance of 1.0 makes the stun after a blocked hit certain, so the J9/J11 line is the
        // same on every run.
        Config.PLAYER_DEFENSE_STUN_CHANCE.set(1.0D);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(shield));
        // The shield goes into the off hand and m_6672_ is called on that hand before the
        // swordsman's 4.0 hit, which the next line reports as a hit on a blocking player.
        player.m_6672_(InteractionHand.OFF_HAND);
        player.hurt(new DamageSource(swordsman), 4.0F);
        System.out.println("J9/J11 blocking player took a 4 hit: health " + player.getHealth() + ", swordsman stunned "
            + patch(swordsman).getEntityState().hurt() + ", pushed " + swordsman.getMotionX());
        player.m_5810_();
        // With overall chance 1.0 and block share 1.0 every melee-recruit defence happens and is a
        // block, so the hostile's hit on the shieldman is blocked.
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(1.0D);
        Config.RECRUIT_BLOCK_SHARE.set(1.0D);
        shieldman.hurt(new DamageSource(hostile), 4.0F);
        System.out.println("J10 shieldman blocked: health " + shieldman.getHealth() + ", " + patch(shieldman).getPlayingAnimation() + ", sounds " + level.getSounds());
        // Block share 0.0 with the overall chance still at 1.0 turns every defence into a parry.
        // Sounds are cleared so the next print lists only the parry's sounds.
        Config.RECRUIT_BLOCK_SHARE.set(0.0D);
        level.getSounds().clear();
        player.f_19802_ = 0;
        swordsman.hurt(new DamageSource(player), 4.0F);
        System.out.println("J10 swordsman parried: health " + swordsman.getHealth() + ", " + patch(swordsman).getPlayingAnimation() + ", sounds "
            + level.getSounds() + ", particles " + level.getParticles() + ", player stunned " + patch(player).getEntityState().hurt() + ", pushed " + player.getMotionX());
        // Overall chance 0.0 switches recruit defence off before the bowman is hit.
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(0.0D);
        bowman.hurt(new DamageSource(hostile), 4.0F);
        System.out.println("J10/J11 bowman does not defend: health " + bowman.getHealth() + ", pushed " + bowman.getMotionX());

        // J7, J8, J12-J14: the swordsman fights the hostile until its combos end, then circles it.
        AnimatedAttackGoal<?> attack = (AnimatedAttackGoal<?>) swordsman.f_21345_.getGoals().stream().filter(AnimatedAttackGoal.class::isInstance).findFirst().orElseThrow();
        attack.getCombatBehaviors().getSeries().get(0).behaviors().forEach(b ->
            System.out.println("J12 behaviour " + b.animation() + " within " + b.minDistance() + " to " + b.maxDistance()));
        int combos = 0;
        boolean attacking = false;
        // combos counts falling edges of the attacking state: states true, true, false on three
        // ticks add one combo on the third. The loop also ends once m_46467_ reaches 1000, so a
        // recruit that never circles cannot keep it running.
        while (!circling(swordsman) && level.m_46467_() < 1000) {
            level.tick();
            combos += attacking && !patch(swordsman).getEntityState().attacking() ? 1 : 0;
            attacking = patch(swordsman).getEntityState().attacking();
        }
        System.out.println("J7 " + combos + " combos finished; circling from tick " + level.m_46467_());
        PathNavigation navigation = swordsman.m_21573_();
        // RecruitCombatTest expects 90 circling ticks, with the target moving 0.3 radians every 6
        // ticks on a 4.5 radius at speed 1.1. Printing when i is divisible by 18 falls on i = 0,
        // 18, 36, 54 and 72, every third waypoint.
        for (int i = 0; circling(swordsman); i++) {
            if (i % 18 == 0) System.out.printf("J8 circling toward (%.2f, %.2f) at speed %.1f%n", navigation.getTargetX(), navigation.getTargetZ(), navigation.getSpeed());
            level.tick();
        }
        System.out.println("J8 cooldown over at tick " + level.m_46467_());
        // The block request takes effect on the next tick; with a shield in hand the tests expect
        // BLOCK_SHIELD as the composite motion.
        shieldman.setShouldBlock(true);
        level.tick();
        System.out.println("J12 shieldman in the menu pose: " + patch(shieldman).currentCompositeMotion);
    }

    private static Item item(String name, Item item) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
    }

    private static AbstractRecruitEntity recruit(String name, ServerLevel level) {
        return (AbstractRecruitEntity) Main.ENTITY_TYPES.get(name).create(level);
    }

    /**
     * Places the entity at (x, 0, 0), sets the base of its Attributes.f_22279_ instance to 0.5,
     * and gives the first stack to the main hand and each later one to the off hand. With three
     * stacks the third replaces the second, and with none the hands stay as they were. The entity
     * joins the level only after all of this.
     */
    private static <T extends LivingEntity> T add(ServerLevel level, T entity, double x, ItemStack... hands) {
        entity.setPos(x, 0.0D, 0.0D);
        entity.m_21051_(Attributes.f_22279_).m_22100_(0.5D);
        for (int i = 0; i < hands.length; i++) {
            entity.setItemInHand(i == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, hands[i]);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    private static LivingEntityPatch<?> patch(LivingEntity entity) {
        return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
    }

    /**
     * True only while a RecruitCombatCirclingGoal is among the running goals; a goal that is
     * merely registered does not count.
     */
    private static boolean circling(Mob mob) {
        return mob.f_21345_.getRunningGoals().stream().anyMatch(RecruitsEpicFightCompat.RecruitCombatCirclingGoal.class::isInstance);
    }
}
