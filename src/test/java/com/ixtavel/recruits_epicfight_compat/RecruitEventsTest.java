/*
 * Drives recruits and players through joining a level, right-clicks, ticks and hits, and checks
 * the response: the weapon stored in inventory slot 5, the recruit's speed, its goal list, the
 * interaction result, shield use, and the outcome of defended and undefended hits in health,
 * animation, sounds, particles and push. Before each test Game.load runs and a new player is added
 * to the server-side level. Defence and stun chances are set to 1.0D or 0.0D inside the tests that
 * check them, which fixes each outcome.
 */
package com.ixtavel.recruits_epicfight_compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixtavel.recruits.Main;
import com.ixtavel.recruits.entities.AbstractRecruitEntity;
import com.ixtavel.recruits.entities.SmallRecruit;
import com.ixtavel.recruits.entities.ai.RecruitMeleeAttackGoal;
import com.ixtavel.recruits.entities.ai.UseShieldGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

class RecruitEventsTest {
    /**
     * Passes true where ServerLevel passes false to the same Level constructor; the inventory,
     * speed and goal tests, and the first half of the tick test, run here.
     */
    private final Level clientLevel = new Level(true);
    /**
     * Records every particle sent through m_8767_, which is what getParticles returns to the parry
     * and block tests; sounds are read through getSounds.
     */
    private final ServerLevel level = new ServerLevel();
    private Player player;

    @BeforeEach
    void load() throws Exception {
        Game.load(Dist.DEDICATED_SERVER);
        // Reassigned before every test, so no test sees a player that an earlier one hurt, posed
        // or armed.
        player = Game.add(level, new Player(level), 1);
    }

    /**
     * Current value of the Attributes.f_22279_ instance; the recruit constructor sets it to 0.3D,
     * the baseline each speed assertion is measured against.
     */
    private static double speed(LivingEntity mob) {
        return mob.m_21051_(Attributes.f_22279_).m_22115_();
    }

    @Test
    void joiningRecruitStoresItsWeaponSlowsDownAndSwapsItsCombatGoals() {
        // The sword passed here is expected in slot 5, the slot the recruit class marks as the
        // main hand's.
        AbstractRecruitEntity recruit = Game.spawn(clientLevel, "recruit", 0, new ItemStack(Game.SWORD));
        assertSame(Game.SWORD, recruit.getInventory().m_8020_(5).m_41720_());
        // 0.23D, lower than the 0.3D base, while the joining recruit in weaponSlotRules keeps
        // 0.3D.
        assertEquals(0.23D, speed(recruit));
        // The melee attack goal the recruit constructor adds is gone, while the UseShieldGoal it
        // also adds stays.
        assertFalse(Game.hasGoal(recruit, RecruitMeleeAttackGoal.class));
        assertTrue(Game.hasGoal(recruit, UseShieldGoal.class));
        // An exact count of 1, so a duplicate circling goal would fail this test.
        assertEquals(1, Game.count(recruit, RecruitsEpicFightCompat.RecruitCombatCirclingGoal.class));
    }

    @Test
    void weaponSlotRules() {
        Item stoneClub = Game.item("stone_club", new Item());
        Item bread = Game.item("bread", new Item(true));
        AbstractRecruitEntity recruit = (AbstractRecruitEntity) Main.ENTITY_TYPES.get("recruit").create(clientLevel);
        recruit.getInventory().m_6836_(0, new ItemStack(stoneClub));
        recruit.getInventory().m_6836_(1, new ItemStack(Game.SWORD));
        recruit.getInventory().m_6836_(2, new ItemStack(bread));
        // Slot 5 starts with bread so the test can see it replaced by the axe held in the main
        // hand.
        recruit.getInventory().m_6836_(5, new ItemStack(bread));
        recruit.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Game.AXE));
        // Everything is set before addFreshEntity, so the checks below show what joining did to
        // the inventory.
        clientLevel.addFreshEntity(recruit);
        // Stone items and swords are cleared, others stay, and slot 5 is overwritten; a speed under 0.49 stays.
        assertTrue(recruit.getInventory().m_8020_(0).m_41619_());
        assertTrue(recruit.getInventory().m_8020_(1).m_41619_());
        assertSame(bread, recruit.getInventory().m_8020_(2).m_41720_());
        assertSame(Game.AXE, recruit.getInventory().m_8020_(5).m_41720_());
        // Equal to the constructor's 0.3D, so joining left this recruit's speed as it was.
        assertEquals(0.3D, speed(recruit));

        // An equal stack already stored anywhere leaves the inventory untouched.
        recruit.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(bread));
        // The stone club is put back; it would be cleared again if the handler ran, so its
        // survival shows nothing ran.
        recruit.getInventory().m_6836_(0, new ItemStack(stoneClub));
        player.interactOn(recruit, InteractionHand.MAIN_HAND);
        assertSame(stoneClub, recruit.getInventory().m_8020_(0).m_41720_());
        assertSame(Game.AXE, recruit.getInventory().m_8020_(5).m_41720_());
        // So does the same weapon once worn.
        ItemStack worn = new ItemStack(Game.AXE);
        // worn differs from the axe in slot 5 only by m_41721_(3), and still counts as the stored
        // weapon.
        worn.m_41721_(3);
        recruit.setItemInHand(InteractionHand.MAIN_HAND, worn);
        player.interactOn(recruit, InteractionHand.MAIN_HAND);
        assertSame(stoneClub, recruit.getInventory().m_8020_(0).m_41720_());

        // Fewer than six slots: the first empty slot.
        SmallRecruit small = new SmallRecruit(clientLevel);
        small.getInventory().m_6836_(0, new ItemStack(bread));
        Game.add(clientLevel, small, 0, new ItemStack(Game.SWORD));
        // Slot 0 holds bread, so the first empty slot is 1 and the sword lands there.
        assertSame(Game.SWORD, small.getInventory().m_8020_(1).m_41720_());
    }

    @Test
    void rightClickOpensTheMenuOnlyOutOfCombat() {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 2, new ItemStack(Game.SWORD));
        recruit.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Game.AXE));
        // SUCCESS with the axe now in slot 5, so this right-click both stores the held weapon and
        // opens the menu.
        assertEquals(InteractionResult.SUCCESS, player.interactOn(recruit, InteractionHand.MAIN_HAND));
        assertSame(Game.AXE, recruit.getInventory().m_8020_(5).m_41720_());

        recruit.setTarget(player);
        // The recruit's interact always counts a menu and returns SUCCESS, so FAIL means it was
        // never reached; the count stays at 1 from the first click.
        assertEquals(InteractionResult.FAIL, player.interactOn(recruit, InteractionHand.MAIN_HAND));
        assertEquals(1, recruit.getMenusOpened());
    }

    @Test
    void playerWithAnEpicFightItemWhoWasHurtByAMobCountsAsInCombat() {
        Item gauntlet = Game.item("gauntlet", new Item());
        EpicFightCapabilities.ITEM_CAPABILITIES.put(gauntlet, new CapabilityItem(CapabilityItem.WeaponCategories.FIST));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(gauntlet));
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 2);
        // A FIST capability alone does not stop the menu, matching the fist entry in
        // combatWeaponRules.
        assertEquals(InteractionResult.SUCCESS, player.interactOn(recruit, InteractionHand.MAIN_HAND));
        // The scout, one of the RecruitEntity types, hurts the player, and after that the same
        // click gives FAIL.
        player.hurt(new DamageSource(Game.spawn(level, "scout", 3)), 1.0F);
        assertEquals(InteractionResult.FAIL, player.interactOn(recruit, InteractionHand.MAIN_HAND));
    }

    @Test
    void rightClickWhileHoldingAWeaponPasses() {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Game.SWORD));
        // PASS and no menu: the recruit's interact, which would have counted one, is not reached.
        assertEquals(InteractionResult.PASS, player.interactOn(recruit, InteractionHand.MAIN_HAND));
        assertEquals(0, recruit.getMenusOpened());
    }

    @Test
    void combatWeaponRules() {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 2);
        Item rod = Game.item("rod", new Item());
        EpicFightCapabilities.ITEM_CAPABILITIES.put(rod, new CapabilityItem(CapabilityItem.WeaponCategories.LONGSWORD));
        Item fist = Game.item("wrap", new Item());
        EpicFightCapabilities.ITEM_CAPABILITIES.put(fist, new CapabilityItem(CapabilityItem.WeaponCategories.FIST));
        // The rod passes through its LONGSWORD capability; steel_katana has no capability and
        // differs from the last entry of others only in being passed to Game.item under that name.
        List<Item> weapons = List.of(rod, Game.item("steel_katana", new Item()));
        // A block item, an Item built with true, a FIST weapon and an Item never passed to
        // Game.item all open the menu.
        List<Item> others = List.of(Game.item("sword_rack", new BlockItem()), Game.item("bread_bow", new Item(true)), fist, new Item());
        for (Item item : weapons) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            // item.toString() is the failure message, naming which item broke the rule.
            assertEquals(InteractionResult.PASS, player.interactOn(recruit, InteractionHand.MAIN_HAND), item.toString());
        }
        for (Item item : others) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            assertEquals(InteractionResult.SUCCESS, player.interactOn(recruit, InteractionHand.MAIN_HAND), item.toString());
        }
        // The main hand still holds the unregistered Item that just gave SUCCESS, so the off-hand
        // shield alone turns the click into PASS.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Game.SHIELD));
        assertEquals(InteractionResult.PASS, player.interactOn(recruit, InteractionHand.MAIN_HAND));
    }

    @Test
    void tickClampsSpeedAndHoldsTheShieldInTheMenuPose() {
        // ItemStack.f_41583_ sits in the main-hand position, the same value SimpleContainer fills
        // fresh slots with; the shield goes in the off hand.
        AbstractRecruitEntity recruit = Game.spawn(clientLevel, "recruit_shieldman", 0, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        // 0.6D is above the 0.49 named in weaponSlotRules, and the tick below brings it down to
        // 0.23D.
        recruit.m_21051_(Attributes.f_22279_).m_22100_(0.6D);
        recruit.setShouldBlock(true);
        clientLevel.tick();
        assertEquals(0.23D, speed(recruit));
        // On clientLevel m_21254_ stays false despite the menu pose; the same setup on the
        // ServerLevel below gives true.
        assertFalse(recruit.m_21254_());

        AbstractRecruitEntity server = Game.spawn(level, "recruit_shieldman", 2, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        AbstractRecruitEntity unposed = Game.spawn(level, "recruit_shieldman", 2, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        server.setShouldBlock(true);
        level.tick();
        assertTrue(server.m_21254_());
        // unposed has no target, so UseShieldGoal's m_8036_ is false and nothing calls m_6672_ for
        // it.
        assertFalse(unposed.m_6117_());
    }

    @Test
    void shieldGoalUseStopsOutOfActionUnlessInTheMenuPose() {
        PathfinderMob enemy = Game.add(level, EntityType.f_20510_.create(level), 5);
        AbstractRecruitEntity plain = shieldRecruitFacing(enemy, false);
        AbstractRecruitEntity posed = shieldRecruitFacing(enemy, true);
        AbstractRecruitEntity acting = shieldRecruitFacing(enemy, false);
        // First tick: each recruit has a target and an off-hand shield, so UseShieldGoal starts
        // and calls m_6672_.
        level.tick();
        assertTrue(plain.m_6117_());
        // acting starts an attack animation between the two ticks; the other two do nothing.
        Game.patch(acting).playAnimationSynchronized(Animations.SWORD_AUTO1, 0.0F);
        level.tick();
        // The second tick ends plain's shield use, while the pose keeps posed's and the running
        // animation keeps acting's.
        assertFalse(plain.m_6117_());
        assertTrue(posed.m_6117_());
        assertTrue(acting.m_6117_());
    }

    private AbstractRecruitEntity shieldRecruitFacing(LivingEntity enemy, boolean pose) {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit_shieldman", 0, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        recruit.setTarget(enemy);
        recruit.setShouldBlock(pose);
        return recruit;
    }

    @Test
    void recruitHittingADefendingPlayerMayBeStunnedAndPushedBack() {
        Config.PLAYER_DEFENSE_STUN_CHANCE.set(1.0D);
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 2, new ItemStack(Game.SWORD));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Game.SHIELD));
        player.m_6672_(InteractionHand.OFF_HAND);
        // true: the raised shield does not cancel the hit; the recruit is stunned and pushed to
        // 0.6D instead.
        assertTrue(player.hurt(new DamageSource(recruit), 2.0F));
        assertTrue(Game.patch(recruit).getEntityState().hurt());
        assertEquals(0.6D, recruit.getMotionX(), 1.0E-9);
        // 17.0F after a 2.0F hit; the last test's 14.0F after 4.0F fits the same 1.5 factor on a
        // recruit's damage to players.
        assertEquals(17.0F, player.getHealth());
    }

    @Test
    void defendingPlayerConditions() {
        Config.PLAYER_DEFENSE_STUN_CHANCE.set(1.0D);
        // A running attack animation counts as defending even though the shield is never raised.
        assertTrue(stuns(p -> Game.patch(p).playAnimationSynchronized(Animations.SWORD_AUTO1, 0.0F)));
        assertFalse(stuns(p -> { }));
        // A raised shield does not stun when f_20916_ or f_19802_ is nonzero or the player is
        // under a SHORT or KNOCKDOWN stun.
        assertFalse(stuns(p -> { p.m_6672_(InteractionHand.OFF_HAND); p.f_20916_ = 1; }));
        assertFalse(stuns(p -> { p.m_6672_(InteractionHand.OFF_HAND); p.f_19802_ = 1; }));
        assertFalse(stuns(p -> { p.m_6672_(InteractionHand.OFF_HAND); Game.patch(p).applyStun(StunType.SHORT, 1.0F); }));
        assertFalse(stuns(p -> { p.m_6672_(InteractionHand.OFF_HAND); Game.patch(p).applyStun(StunType.KNOCKDOWN, 1.0F); }));
        Config.PLAYER_DEFENSE_STUN_CHANCE.set(0.0D);
        // With the chance at 0.0D even a raised shield with nothing else set does not stun.
        assertFalse(stuns(p -> p.m_6672_(InteractionHand.OFF_HAND)));
    }

    private boolean stuns(Consumer<Player> setup) {
        // Each call adds a fresh player and recruit, so the setups do not affect one another.
        Player target = Game.add(level, new Player(level), 0, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 1, new ItemStack(Game.SWORD));
        setup.accept(target);
        target.hurt(new DamageSource(recruit), 1.0F);
        // A nonzero push stands for the stun, since recruitHittingADefendingPlayer shows the two
        // happen together.
        return recruit.getMotionX() != 0.0D;
    }

    @Test
    void meleeRecruitBlocksWithItsShield() {
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(1.0D);
        // With both at 1.0D every hit is defended and every defence is a block; the parry test
        // sets the share to 0.0D.
        Config.RECRUIT_BLOCK_SHARE.set(1.0D);
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit_shieldman", 0, ItemStack.f_41583_, new ItemStack(Game.SHIELD));
        // false: the block cancels the hit, so health stays at 20.0F.
        assertFalse(recruit.hurt(new DamageSource(player), 5.0F));
        assertEquals(20.0F, recruit.getHealth());
        assertSame(Animations.BIPED_HIT_SHIELD, Game.patch(recruit).getPlayingAnimation());
        assertEquals(List.of(SoundEvents.f_12346_), level.getSounds());
        // -0.4D is the same push an undefended hit gives in the last test.
        assertEquals(-0.4D, recruit.getMotionX(), 1.0E-9);
    }

    @Test
    void meleeRecruitParryStunsAndPushesTheAttacker() {
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(1.0D);
        // A block share of 0.0D turns the defence into a parry.
        Config.RECRUIT_BLOCK_SHARE.set(0.0D);
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD));
        assertFalse(recruit.hurt(new DamageSource(player), 5.0F));
        assertEquals(20.0F, recruit.getHealth());
        assertSame(Animations.SWORD_GUARD_HIT, Game.patch(recruit).getPlayingAnimation());
        assertEquals(List.of(SoundEvents.f_11669_, SoundEvents.f_12600_, SoundEvents.f_11668_), level.getSounds());
        assertEquals(List.of(ParticleTypes.f_123766_, ParticleTypes.f_123766_, ParticleTypes.f_123766_, ParticleTypes.f_123747_), level.getParticles());
        assertTrue(Game.patch(player).getEntityState().hurt());
        // The parry stuns the attacking player and pushes it to 0.55D.
        assertEquals(0.55D, player.getMotionX(), 1.0E-9);
    }

    @Test
    void defenceRules() {
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(1.0D);
        Config.RECRUIT_BLOCK_SHARE.set(1.0D);
        // A block without a real shield: the guard animation, three sounds and one particle burst.
        AbstractRecruitEntity guard = Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD));
        assertFalse(guard.hurt(new DamageSource(player), 5.0F));
        // With no shield the block uses the guard animation; its third sound differs from the
        // parry's third.
        assertSame(Animations.SWORD_GUARD_HIT, Game.patch(guard).getPlayingAnimation());
        assertEquals(List.of(SoundEvents.f_11669_, SoundEvents.f_12600_, SoundEvents.f_12018_), level.getSounds());
        // A single f_123797_ burst, unlike the parry's four particles.
        assertEquals(List.of(ParticleTypes.f_123797_), level.getParticles());
        // The menu pose defends without a shield or a weapon.
        AbstractRecruitEntity posed = Game.spawn(level, "recruit", 0);
        posed.setShouldBlock(true);
        // false with nothing in either hand, since the menu pose alone defends.
        assertFalse(posed.hurt(new DamageSource(player), 5.0F));

        // Each hit below lands: nothing held and no pose, a bowman even holding a shield, a bow in
        // the main hand despite an off-hand shield, and damage carrying either tag.
        assertTrue(Game.spawn(level, "recruit", 0).hurt(new DamageSource(player), 5.0F));
        assertTrue(Game.spawn(level, "bowman", 0, new ItemStack(Game.SHIELD)).hurt(new DamageSource(player), 5.0F));
        assertTrue(Game.spawn(level, "recruit", 0, new ItemStack(Game.BOW), new ItemStack(Game.SHIELD)).hurt(new DamageSource(player), 5.0F));
        assertTrue(Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD)).hurt(new DamageSource(player, DamageTypeTags.f_268490_), 5.0F));
        assertTrue(Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD)).hurt(new DamageSource(player, DamageTypeTags.f_276146_), 5.0F));
        // With the overall chance at 0.0D even a sword recruit takes the hit.
        Config.RECRUIT_OVERALL_DEFENSE_CHANCE.set(0.0D);
        assertTrue(Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD)).hurt(new DamageSource(player), 5.0F));
    }

    @Test
    void hurtRecruitIsPushedBackAndItsDamageToPlayersIsMultiplied() {
        AbstractRecruitEntity recruit = Game.spawn(level, "recruit", 0, new ItemStack(Game.SWORD));
        PathfinderMob enemy = Game.add(level, EntityType.f_20510_.create(level), -1);
        assertTrue(recruit.hurt(new DamageSource(player), 4.0F));
        assertEquals(16.0F, recruit.getHealth());
        // The undefended hit pushes the recruit to -0.4D, the same push the block test asserts.
        assertEquals(-0.4D, recruit.getMotionX(), 1.0E-9);
        enemy.hurt(new DamageSource(recruit), 4.0F);
        player.hurt(new DamageSource(recruit), 4.0F);
        // Both take 4.0F from the recruit, yet the player ends 2.0F lower than the mob, so only
        // damage to players is scaled.
        assertEquals(16.0F, enemy.getHealth());
        assertEquals(14.0F, player.getHealth());
    }
}
