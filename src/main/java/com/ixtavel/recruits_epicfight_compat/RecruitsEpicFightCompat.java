/*
 * Makes recruit entities fight through Epic Fight. Ten recruit entity types each get a melee or
 * ranged humanoid patch with a zombie-preset armature, and on the client a biped patched renderer.
 * Forge event handlers then change how recruits behave. On join, and through the patches' goal
 * removal, recruit attack goals are stripped and a circling goal is added. Each server tick counts
 * finished attack combos and sets a cooldown that the circling goal reads, while attack and hurt
 * events add blocks, parries, stuns, knockback and player damage scaling. Per-mob state lives in
 * weak maps keyed by the Mob, and goal selectors are reached by reflection.
 */
package com.ixtavel.recruits_epicfight_compat;

import com.ixtavel.recruits.config.RecruitsClientConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.forgeevent.EntityPatchRegistryEvent;
import yesman.epicfight.client.renderer.patched.entity.PCustomHumanoidEntityRenderer;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.Factions;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;
import yesman.epicfight.world.entity.ai.goal.TargetChasingGoal;

/**
 * The loader builds this class once. Its constructor registers Config before any event handler
 * below reads the Config values, and on the client it also switches one Recruits client option
 * off.
 */
@Mod(RecruitsEpicFightCompat.MODID)

public class RecruitsEpicFightCompat {
    /**
     * MODID also names the shared logger and is the modid given to all three event-bus subscribers
     * below.
     */
    public static final String MODID = "recruits_epicfight_compat";
    public RecruitsEpicFightCompat() {
        // Registration comes first in the constructor, ahead of the events whose handlers read
        // PLAYER_DEFENSE_STUN_CHANCE, the defense chances, the damage multiplier and the series
        // cooldown.
        Config.register(ModLoadingContext.get());
        // CLIENT-ONLY: Disable "recruits look like villagers" for recruit mobs (force it OFF).
        // This must never be executed on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            try {
                // The null check covers an option that has not been built yet. When it exists,
                // set(false) overwrites whatever value the user chose, and this happens on every
                // launch because it runs in the constructor.
                if (RecruitsClientConfig.RecruitsLookLikeVillagers != null) {
                    RecruitsClientConfig.RecruitsLookLikeVillagers.set(false);
                }
            } catch (Throwable ignored) {
                // If Recruits client config isn't available for some reason, don't crash client startup.
            }
        });
    }
    /**
     * Shared by every nested class. Reflection failures are logged at error level, and the
     * ClassCastException caught in the patches' tick is logged at debug.
     */
    private static final Logger LOGGER = LogManager.getLogger(MODID);
    /**
     * Maps a recruit to the level m_46467_ value up to which RecruitCombatCirclingGoal may run.
     * Only EventHandler.onLivingTick writes it, when a combo run ends, and the goal's m_8036_
     * reads it. Weak keys let an unloaded mob's entry be collected without explicit removal.
     */
    private static final WeakHashMap<Mob, Long> recruitAttackCooldownUntil = new WeakHashMap<>();
    /**
     * A lazily resolved handle to WeaponCapability's private autoAttackMotions field, shared by
     * every call of getAutoAttacksFromWeapon. It stays null until the first WeaponCapability
     * arrives, and if the lookup throws it stays null and is tried again on the next call.
     */
    private static Field autoAttackMotionsField = null;

    /**
     * Custom AI goal that handles recruit combat circling and movement
     * Runs only while the recruit's attack cooldown is active
     */
    public static class RecruitCombatCirclingGoal extends Goal {
        /**
         * The recruit being orbited around its target. Each check reads this mob's target and its
         * cooldown entry, so one instance serves one mob.
         */
        private final PathfinderMob mob;
        /**
         * The orbit direction, re-rolled at every start. It only sets the sign of the per-tick
         * angle step.
         */
        private boolean clockwise = true;
        /**
         * The bearing in radians of the recruit around its target, measured as atan2(dz, dx) from
         * the target. It advances every tick while the goal runs.
         */
        private double orbitAngle = 0.0D;
        /**
         * Ticks left before the next path request, so paths are requested every 6 ticks instead of
         * every tick.
         */
        private int navCooldown = 0;

        public RecruitCombatCirclingGoal(PathfinderMob mob) {
            this.mob = mob;
            // Declaring MOVE and LOOK lets the goal selector keep other goals that use those flags
            // from running at the same time as the orbit.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Returns true only when m_5448_ is non-null and passes m_6084_, and the mob's cooldown
         * entry is still ahead of the level's m_46467_ value. With no entry, for example before
         * the first finished combo run, the goal never starts.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = mob.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            Long cdUntil = recruitAttackCooldownUntil.get(mob);
            // Example: an entry of 1090 set at game time 1000 gives true at 1089 and false at
            // 1090, so the orbit lasts at most 90 ticks.
            return cdUntil != null && mob.m_9236_().m_46467_() < cdUntil;
        }

        /**
         * Uses the same test as m_8036_, so the goal stops on the tick the cooldown runs out or
         * the target is lost. It has no separate stop condition.
         */
        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            // Each start draws a new direction from m_188499_, so consecutive breaks may orbit
            // opposite ways.
            this.clockwise = this.mob.m_217043_().m_188499_();
            // Zero makes the first m_8037_ call send a path request at once, because the
            // pre-decrement yields -1.
            this.navCooldown = 0;
            LivingEntity target = mob.m_5448_();
            if (target != null) {
                // The orbit starts from the recruit's current bearing from the target instead of
                // snapping to angle 0. Example: a recruit 3 blocks east of the target gives
                // atan2(0, 3) = 0.
                this.orbitAngle = Math.atan2(this.mob.m_20189_() - target.m_20189_(), this.mob.m_20185_() - target.m_20185_());
            }
        }

        @Override
        public void m_8037_() {
            LivingEntity target = mob.m_5448_();
            // The target can become null between the start check and a tick; that tick then does
            // nothing, not even turning to look.
            if (target == null) {
                return;
            }

            // Always face target during orbit
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // Smooth orbital movement around target
            double angleSpeed = 0.05D * (clockwise ? 1.0D : -1.0D);
            // At 0.05 rad per tick a full circle takes about 126 ticks (2π / 0.05). A 90-tick
            // cooldown therefore covers roughly 4.5 rad, about 70% of a loop.
            this.orbitAngle += angleSpeed;

            // The point aimed at lies three angle steps ahead of the current angle, so each 6-tick
            // path leads the orbit instead of pointing at where the recruit already stands.
            if (--this.navCooldown <= 0) {
                this.navCooldown = 6;
                // Example: target at (0, 0), clockwise, angle 0.05. The aim angle is 0.2, giving a
                // point of about (4.41, 0.89) on the 4.5-block circle. Y is taken from the
                // target's m_20186_ value.
                double targetX = target.m_20185_() + Math.cos(this.orbitAngle + angleSpeed * 3.0D) * 4.5D;
                double targetZ = target.m_20189_() + Math.sin(this.orbitAngle + angleSpeed * 3.0D) * 4.5D;
                mob.m_21573_().m_26519_(targetX, target.m_20186_(), targetZ, 1.1D);
            }
        }
    }

    /**
     * Helper: Check if a goal class name matches a combat goal that gets replaced by the Epic Fight AI
     */
    private static boolean isRecruitAttackGoal(String className) {
        // Matches by class name substring, so vanilla MeleeAttackGoal is matched as well
        return className.contains("RecruitMeleeAttackGoal") ||
               className.contains("MeleeAttackGoal") ||
               className.contains("RecruitDodgeGoal") ||
               className.contains("DodgeGoal") ||
               className.contains("EvadeGoal") ||
               className.contains("RecruitAttackGoal") ||
               className.contains("ApproachGoal") ||
               className.contains("ChaseGoal");
    }

    /**
     * Generic method to remove recruit combat goals using getAvailableGoals()
     * This works for BOTH melee and ranged patches
     */
    private static void removeRecruitGoals(PathfinderMob mob, java.util.Set<Goal> goalsToRemove) {
        // This method only fills goalsToRemove and removes nothing itself. Removal is left to
        // whoever passed the set in. A null mob adds nothing.
        if (mob == null) {
            return;
        }

        try {
            // Goes through getGoalSelector, which picks the first GoalSelector-typed field
            // declared on Mob by type rather than by name.
            GoalSelector goalSelector = getGoalSelector(mob);
            if (goalSelector == null) {
                return;
            }

            // The first Set-typed field of the selector is taken as its set of wrapped goals. A
            // null from either helper ends the method quietly.
            java.util.Set<?> availableGoals = getAvailableGoals(goalSelector);
            if (availableGoals == null) {
                return;
            }

            for (Object wrappedGoal : availableGoals) {
                // Unwrapping can return null when no strategy finds a Goal; such entries are
                // skipped.
                Goal goal = getGoalFromWrapped(wrappedGoal);
                if (goal == null) {
                    continue;
                }

                // Matching uses the fully qualified name. Epic Fight's TargetChasingGoal contains
                // "ChasingGoal" but not "ChaseGoal", and AnimatedAttackGoal contains neither
                // "MeleeAttackGoal" nor "RecruitAttackGoal", so both pass through this filter
                // untouched.
                if (isRecruitAttackGoal(goal.getClass().getName())) {
                    goalsToRemove.add(goal);
                }
            }
        } catch (Exception e) {
            // Silent fail
        }
    }

    /**
     * Helper: Get GoalSelector from Mob using reflection
     */
    private static GoalSelector getGoalSelector(Mob mob) {
        try {
            // Returns the first declared field whose type is exactly GoalSelector, in the order
            // getDeclaredFields reports. The JDK does not specify that order.
            for (Field field : Mob.class.getDeclaredFields()) {
                if (field.getType() == GoalSelector.class) {
                    // setAccessible runs again on every call because nothing is cached here,
                    // unlike EventHandler.goalSelectorField.
                    field.setAccessible(true);
                    return (GoalSelector) field.get(mob);
                }
            }
            // Null means Mob declares no such field, and every caller treats that as nothing to
            // do.
            return null;
        } catch (Exception e) {
            LOGGER.error("Error accessing goalSelector", e);
            return null;
        }
    }

    /**
     * Helper: Get availableGoals Set from GoalSelector using reflection
     */
    @SuppressWarnings("unchecked")
    private static java.util.Set<?> getAvailableGoals(GoalSelector selector) {
        try {
            Field availGoals = null;
            // The first field assignable to Set is used, in unspecified declaration order. A
            // selector with several Set fields yields whichever comes first.
            for (Field f : GoalSelector.class.getDeclaredFields()) {
                if (Set.class.isAssignableFrom(f.getType())) {
                    availGoals = f;
                    break;
                }
            }
            if (availGoals == null) {
                return null;
            }
            availGoals.setAccessible(true);
            // The live set is returned, not a copy made here. Callers that remove goals first
            // collect them into a list, so the set is not changed while it is being iterated.
            return (java.util.Set<?>) availGoals.get(selector);
        } catch (Exception e) {
            LOGGER.error("Error accessing availableGoals", e);
            return null;
        }
    }

    /**
     * Helper: Unwrap WrappedGoal to get the actual Goal instance
     * Uses multiple strategies since WrappedGoal API may vary
     */
    private static Goal getGoalFromWrapped(Object wrappedGoal) {
        try {
            // Strategy 1: Try getGoal() method
            for (java.lang.reflect.Method method : wrappedGoal.getClass().getDeclaredMethods()) {
                if (method.getName().equals("getGoal") && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    // A getGoal that returns null or a non-Goal falls through to the field scan.
                    Object result = method.invoke(wrappedGoal);
                    if (result instanceof Goal) {
                        return (Goal) result;
                    }
                }
            }

            // Strategy 2: Try field access (goal field)
            for (Field field : wrappedGoal.getClass().getDeclaredFields()) {
                if (Goal.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object result = field.get(wrappedGoal);
                    if (result instanceof Goal) {
                        return (Goal) result;
                    }
                }
            }

        } catch (Exception e) {
            // A failure in strategy 1 or 2 is logged, and the steps below still run.
            LOGGER.error("Error unwrapping WrappedGoal", e);
        }

        // Fallback: assume it's already a Goal
        if (wrappedGoal instanceof Goal) {
            return (Goal) wrappedGoal;
        }

        // Strategy 3: Try any method that returns Goal (generic fallback)
        try {
            // Unlike strategy 1, any declared zero-argument method with a Goal return type is
            // invoked and its result returned even when null. A null result here ends the search
            // before strategy 4.
            for (java.lang.reflect.Method method : wrappedGoal.getClass().getDeclaredMethods()) {
                if (method.getParameterCount() == 0 && Goal.class.isAssignableFrom(method.getReturnType())) {
                    method.setAccessible(true);
                    return (Goal) method.invoke(wrappedGoal);
                }
            }

            // Strategy 4: Try any field that is a Goal
            for (Field field : wrappedGoal.getClass().getDeclaredFields()) {
                // Returns the first Goal-typed field's value without a null check. This is reached
                // only when the earlier scans found nothing or threw.
                if (Goal.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return (Goal) field.get(wrappedGoal);
                }
            }

        } catch (Exception e) {
            LOGGER.error("Error getting goal from wrapped", e);
        }

        // Null means the entry could not be unwrapped, and every caller in this class skips such
        // entries.
        return null;
    }

    /**
     * Subscribes on the mod bus without a dist filter, so the patch table is filled on both client
     * and server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusHandler {

        /**
         * Resolves recruits:<name>. A registry result that is null or equals EntityType.f_20510_
         * falls back to m_20632_ on the full string. Null is returned when that is empty or
         * anything throws.
         */
        private static EntityType<?> getEntityType(String name) {
            try {
                ResourceLocation rl = new ResourceLocation("recruits", name);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
                if (type != null && type != net.minecraft.world.entity.EntityType.f_20510_) {
                    return type;
                }

                // Fallback to string resolution for potential alias
                Optional<EntityType<?>> opt = EntityType.m_20632_("recruits:" + name);
                return opt.orElse(null);
            } catch (Exception e) {
                LOGGER.error("Failed to find entity type for: " + name, e);
                return null;
            }
        }

        private static void registerMelee(Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> map, String name) {
            EntityType<?> type = getEntityType(name);
            if (type != null) {
                // The map value is a factory whose supplier builds a new RecruitMeleePatch on each
                // call, so every recruit entity gets its own patch. A type that does not resolve
                // is skipped, and the other names are still registered.
                map.put(type, entity -> () -> new RecruitMeleePatch());
                // Armature registration happens only for a resolved type, so a skipped name gets
                // neither a patch nor an armature.
                Armatures.registerEntityTypeArmatureByPreset(type, "minecraft:zombie");
            }
        }

        private static void registerRanged(Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> map, String name) {
            EntityType<?> type = getEntityType(name);
            if (type != null) {
                // Same as registerMelee except the factory builds a RecruitRangedPatch.
                map.put(type, entity -> () -> new RecruitRangedPatch());
                Armatures.registerEntityTypeArmatureByPreset(type, "minecraft:zombie");
            }
        }

        @SubscribeEvent
        public static void onEntityPatchRegistry(EntityPatchRegistryEvent event) {
            // map.put overwrites any entry already present in this map for the same type.
            Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> map = event.getTypeEntry();

            // Melee recruits
            registerMelee(map, "recruit");
            // Seven melee names and three ranged names. The ranged three also match the class-name
            // test in onLivingAttack that excludes bowman, crossbowman and nomad from blocks and
            // parries.
            registerMelee(map, "scout");
            registerMelee(map, "recruit_shieldman");
            registerMelee(map, "captain");
            registerMelee(map, "messenger");
            registerMelee(map, "patrol_leader");
            registerMelee(map, "horseman");

            // Ranged recruits
            registerRanged(map, "bowman");
            registerRanged(map, "crossbowman");
            registerRanged(map, "nomad");
        }
    }

    /**
     * The Dist.CLIENT filter keeps this subscriber, and with it the renderer classes, from loading
     * on a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModBusHandler {

        /**
         * Same lookup as ModBusHandler.getEntityType; only the log message text differs.
         */
        private static EntityType<?> getEntityType(String name) {
            try {
                ResourceLocation rl = new ResourceLocation("recruits", name);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
                if (type != null && type != net.minecraft.world.entity.EntityType.f_20510_) {
                    return type;
                }
                // Fallback to string resolution for potential alias
                Optional<EntityType<?>> opt = EntityType.m_20632_("recruits:" + name);
                return opt.orElse(null);
            } catch (Exception e) {
                LOGGER.error("Failed to find entity type for renderer: " + name, e);
                return null;
            }
        }

        private static void registerRenderer(PatchedRenderersEvent.Add event, String name) {
            EntityType<?> type = getEntityType(name);
            if (type != null) {
                // Each resolved type gets a PCustomHumanoidEntityRenderer on the BIPED mesh. The
                // factory lambda captures event to call getContext when the renderer is built.
                event.addPatchedEntityRenderer(type, entityType ->
                    new PCustomHumanoidEntityRenderer(Meshes.BIPED, event.getContext(), entityType));
            }
        }

        @SubscribeEvent
        public static void onPatchedRenderersRegistry(PatchedRenderersEvent.Add event) {
            // Melee recruits
            registerRenderer(event, "recruit");
            registerRenderer(event, "scout");
            registerRenderer(event, "recruit_shieldman");
            registerRenderer(event, "captain");
            registerRenderer(event, "messenger");
            registerRenderer(event, "patrol_leader");
            registerRenderer(event, "horseman");

            // Ranged recruits
            registerRenderer(event, "bowman");
            registerRenderer(event, "crossbowman");
            registerRenderer(event, "nomad");
        }
    }

    /**
     * Forge-bus handlers. Recruits are recognised everywhere by the class-name prefix
     * "com.ixtavel.recruits.entities.", so entity classes outside that package are never
     * affected.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class EventHandler {
        /**
         * Filled once in the static block with the first GoalSelector-typed field of Mob. If none
         * is found it stays null, and onEntityJoin and the shield sync in onLivingTick then skip
         * their goal work.
         */
        private static Field goalSelectorField = null;
        /**
         * Found lazily by isRecruitBlockingPose from the first mob it is called for, then reused
         * for every later mob.
         */
        private static java.lang.reflect.Method getShouldBlockMethod = null;

        static {
            try {
                for (java.lang.reflect.Field f : Mob.class.getDeclaredFields()) {
                    if (f.getType() == GoalSelector.class) {
                        f.setAccessible(true);
                        if (goalSelectorField == null) {
                            goalSelectorField = f;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Error initializing goal selector reflection", e);
            }
        }

        /**
         * Prefers the recruit's own blocking flag: a public method named getShouldBlock,
         * isBlockingPose or getHoldShield, with the first match in getMethods order winning.
         * getMethods includes inherited public methods.
         */
        public static boolean isRecruitBlockingPose(Mob mob) {
            if (mob == null) return false;
            try {
                // The scan runs only while the cache is null, so a mob class without any such
                // method triggers a fresh scan on every call.
                if (getShouldBlockMethod == null) {
                    for (java.lang.reflect.Method m : mob.getClass().getMethods()) {
                        if (m.getName().equals("getShouldBlock") || m.getName().equals("isBlockingPose") || m.getName().equals("getHoldShield")) {
                            m.setAccessible(true);
                            getShouldBlockMethod = m;
                            break;
                        }
                    }
                }
                if (getShouldBlockMethod != null) {
                    // If the cached method belongs to a class the current mob is not an instance
                    // of, invoke throws. The exception is swallowed and the fallback answers
                    // instead.
                    Object res = getShouldBlockMethod.invoke(mob);
                    // Only a Boolean result is used. A non-Boolean result, no method, or an
                    // exception falls back to m_21254_ or m_6117_ on the mob.
                    if (res instanceof Boolean b) return b;
                }
            } catch (Exception ignored) {}
            // Fallback
            return mob.m_21254_() || mob.m_6117_();
        }

        /**
         * Runs at HIGHEST priority. Any entity that is not a Mob, or whose class is outside the
         * recruit package, returns at once.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
            Entity target = event.getTarget();

            if (!(target instanceof Mob mob)) return;

            // Only affect recruits from the recruits mod
            String className = mob.getClass().getName();
            if (!className.startsWith("com.ixtavel.recruits.entities.")) return;

            Player player = event.getEntity();
            if (player == null) return;

            // Recruit counts as in combat while it has a target
            boolean isInCombat = mob.m_5448_() != null;
            // This second check applies only when the recruit has no target. Example: a main-hand
            // item whose Epic Fight category is SWORD, together with a non-null m_21188_ on the
            // player, counts as combat. The same item with m_21188_ null does not.
            if (!isInCombat) {
                // Check if player is holding a weapon as a secondary check
                try {
                    LivingEntityPatch<?> playerPatch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
                    if (playerPatch != null) {
                        CapabilityItem mainCap = playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
                        // If holding weapon and the player was hurt by a mob, assume combat mode
                        if (mainCap != null && mainCap.getWeaponCategory() != CapabilityItem.WeaponCategories.NOT_WEAPON) {
                            if (player.m_21188_() != null) {
                                isInCombat = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // In combat the click is consumed. Outside combat every click reruns the weapon copy,
            // which returns early when a stack of the same item is already stored.
            if (isInCombat) {
                // CANCEL the event so command dialog doesn't open during combat
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            } else {
                // Only perform inventory replacement if NOT in combat
                replaceBaseWeaponInInventory(mob);
            }
        }

        private static boolean isWildRecruit(Mob mob) {
            try {
                // Check known hiring/owner flags in Recruits mod
                for (java.lang.reflect.Method m : mob.getClass().getMethods()) {
                    if (m.getName().equals("isFollow") || m.getName().equals("isRecruited") || m.getName().equals("isHired") || m.getName().equals("getOwnerUUID")) {
                        m.setAccessible(true);
                        Object res = m.invoke(mob);
                        if (res instanceof Boolean b && b) return false;
                        if (res instanceof java.util.UUID uuid && uuid != null) return false;
                        if (res instanceof java.util.Optional<?> opt && opt.isPresent()) return false;
                    }
                }

                // Check fields for owner UUIDs or recruited flags
                for (java.lang.reflect.Field f : mob.getClass().getDeclaredFields()) {
                    if (f.getName().toLowerCase(Locale.ROOT).contains("owner") || f.getName().toLowerCase(Locale.ROOT).contains("recruited")) {
                        f.setAccessible(true);
                        Object val = f.get(mob);
                        if (val instanceof Boolean b && b) return false;
                        if (val instanceof java.util.UUID uuid && uuid != null) return false;
                        if (val instanceof java.util.Optional<?> opt && opt.isPresent()) return false;
                    }
                }

                return true;
            } catch (Exception e) {
                return true;
            }
        }

        /**
         * This copies the held main-hand stack into the recruit's Container unless a stack of the
         * same item is already stored there. It does nothing for an empty hand, when no Container
         * is found, or on any exception.
         */
        private static void replaceBaseWeaponInInventory(Mob mob) {
            try {
                // Reads the recruit's own main hand, not the player's. An empty hand ends the
                // method here.
                ItemStack handWeapon = mob.m_21120_(InteractionHand.MAIN_HAND);
                if (handWeapon.m_41619_()) return;

                // Reflect to find recruit inventory
                Object inv = null;
                // Invokes each public zero-argument method whose lowercased name contains
                // "inventory", or that is named m_35362_, in getMethods order, stopping at the
                // first Container result. A later non-Container result overwrites any earlier
                // value of inv.
                for (java.lang.reflect.Method m : mob.getClass().getMethods()) {
                    if ((m.getName().toLowerCase(Locale.ROOT).contains("inventory") || m.getName().equals("m_35362_")) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        inv = m.invoke(mob);
                        if (inv instanceof net.minecraft.world.Container) break;
                    }
                }

                // The field scan runs only when no method matched or every matching method
                // returned null. A non-null, non-Container result skips it, the Container check
                // below then fails, and nothing changes.
                if (inv == null) {
                    // Fallback search for inventory-like fields
                    for (java.lang.reflect.Field f : mob.getClass().getDeclaredFields()) {
                        // Fields are matched when their type name contains Container, Inventory or
                        // ItemHandler, and the first non-null value wins. Only a Container is
                        // acted on below.
                        if (f.getType().getName().contains("Container") || f.getType().getName().contains("Inventory") || f.getType().getName().contains("ItemHandler")) {
                            f.setAccessible(true);
                            inv = f.get(mob);
                            if (inv != null) break;
                        }
                    }
                }

                if (inv instanceof net.minecraft.world.Container container) {
                    // Check whether the held weapon is already stored in the inventory
                    boolean handWeaponInInventory = false;
                    // A match in any slot, compared by item alone with m_41656_, leaves the
                    // inventory untouched. This keeps repeated calls from join, every click and
                    // wear on the held weapon from re-inserting the same weapon.
                    for (int i = 0; i < container.m_6643_(); i++) {
                        ItemStack stack = container.m_8020_(i);
                        if (net.minecraft.world.item.ItemStack.m_41656_(stack, handWeapon)) {
                            handWeaponInInventory = true;
                            break;
                        }
                    }

                    if (!handWeaponInInventory) {
                        // Clear existing weapons/excess items
                        for (int i = 0; i < container.m_6643_(); i++) {
                            ItemStack stack = container.m_8020_(i);
                            if (!stack.m_41619_()) {
                                String itemName = stack.m_41720_().toString().toLowerCase(java.util.Locale.ROOT);
                                if (itemName.contains("wooden") || itemName.contains("stone") || itemName.contains("recruit") || stack.m_41720_() instanceof net.minecraft.world.item.SwordItem) {
                                    container.m_6836_(i, net.minecraft.world.item.ItemStack.f_41583_);
                                }
                            }
                        }

                        // Insert copy of the weapon held
                        int weaponSlot = 5;
                        // With 6 or more slots the copy always goes into slot 5, overwriting
                        // whatever is there. Smaller containers take the first empty slot.
                        // Example: 4 slots with slot 2 empty puts the copy in slot 2; 4 full slots
                        // get nothing.
                        if (container.m_6643_() > weaponSlot) {
                            // m_41777_ gives the container its own stack, separate from the one
                            // the recruit holds.
                            container.m_6836_(weaponSlot, handWeapon.m_41777_());
                        } else {
                            for (int i = 0; i < container.m_6643_(); i++) {
                                if (container.m_8020_(i).m_41619_()) {
                                    container.m_6836_(i, handWeapon.m_41777_());
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore errors
            }
        }

        @SubscribeEvent
        public static void onEntityJoin(EntityJoinLevelEvent event) {
            if (!(event.getEntity() instanceof Mob mob)) return;

            String className = mob.getClass().getName();

            // Detect Recruits mod entities by package prefix only
            if (!className.startsWith("com.ixtavel.recruits.entities.")) return;

            // Order on join: weapon copy, speed cap, removal of recruit attack goals, then the
            // circling goal.
            replaceBaseWeaponInInventory(mob);

            // Reduce speed for recruits loaded from structures/spawn
            AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
            // A value of 0.49 or more read through m_22115_ is replaced with 0.23 through
            // m_22100_. Example: 0.5 becomes 0.23 while 0.3 stays. onLivingTick repeats this every
            // tick, so a value raised later is brought back down as well.
            if (speedAttr != null && speedAttr.m_22115_() >= 0.49) {
                speedAttr.m_22100_(0.23D);
            }

            try {
                if (goalSelectorField != null) {
                    GoalSelector goalSelector = (GoalSelector) goalSelectorField.get(mob);
                    java.util.Set<?> availableGoals = getAvailableGoals(goalSelector);
                    if (availableGoals != null) {
                        // Goals are collected first and removed afterwards, so m_25363_ does not
                        // change the set while it is being iterated.
                        List<Goal> toRemove = new ArrayList<>();
                        for (Object wrappedGoal : availableGoals) {
                            Goal goal = getGoalFromWrapped(wrappedGoal);
                            // Same name filter as removeRecruitGoals, so Epic Fight's
                            // AnimatedAttackGoal and TargetChasingGoal stay in place.
                            if (goal != null && isRecruitAttackGoal(goal.getClass().getName())) {
                                toRemove.add(goal);
                            }
                        }
                        for (Goal goal : toRemove) {
                            goalSelector.m_25363_(goal);
                        }
                    }

                    // Add custom combat circling goal
                    if (mob instanceof PathfinderMob pathfinderMob) {
                        // Added for any PathfinderMob recruit, melee or ranged. It stays idle
                        // until onLivingTick writes a cooldown entry for the mob.
                        goalSelector.m_25352_(2, new RecruitCombatCirclingGoal(pathfinderMob));
                    }
                }
            } catch (Exception e) {
                // Any failure in the goal work is logged with the recruit's class name. The weapon
                // copy and speed cap above have already run.
                LOGGER.error("Error handling onEntityJoin for recruit: " + className, e);
            }
        }

        /**
         * Whether the Epic Fight state was attacking on this mob's previous server tick.
         * onLivingHurt also sets it to false when the recruit is hit.
         */
        private static final WeakHashMap<Mob, Boolean> recruitWasAttacking = new WeakHashMap<>();
        /**
         * Number of attack runs that have ended since the last break, reset to 0 whenever a break
         * starts.
         */
        private static final WeakHashMap<Mob, Integer> recruitCombosDone = new WeakHashMap<>();
        /**
         * Number of finished runs, rolled between 1 and 3, needed before the next break. Like the
         * other maps it uses weak keys.
         */
        private static final WeakHashMap<Mob, Integer> recruitComboTarget = new WeakHashMap<>();

        @SubscribeEvent
        public static void onLivingTick(LivingEvent.LivingTickEvent event) {
            if (!(event.getEntity() instanceof Mob mob)) return;

            String className = mob.getClass().getName();

            // Detect Recruits mod entities by package prefix only
            if (!className.startsWith("com.ixtavel.recruits.entities.")) return;

            // Reduce speed for recruits loaded from structures/spawn
            AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
            // This runs before the client check, so the client-side copy of the attribute is
            // capped too.
            if (speedAttr != null && speedAttr.m_22115_() >= 0.49) {
                speedAttr.m_22100_(0.23D);
            }

            // Everything below runs server-side only
            if (mob.m_9236_().m_5776_()) return;

            // Track combo states server-side and control cooldowns exclusively here
            try {
                // A missing patch, a null state or any exception skips combo tracking for this
                // tick and leaves the maps unchanged.
                LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, LivingEntityPatch.class);
                if (patch != null && patch.getEntityState() != null) {
                    boolean isAttackingNow = patch.getEntityState().attacking();
                    boolean wasAttacking = recruitWasAttacking.getOrDefault(mob, false);

                    // Detects the falling edge: a run counts once, on the first server tick where
                    // attacking() is false after a tick where it was true. Because onLivingHurt
                    // clears the flag, a run cut short by a hit is counted only if attacking() is
                    // still true on the next tick.
                    if (isAttackingNow) {
                        recruitWasAttacking.put(mob, true);
                    } else if (wasAttacking) {
                        // Combo attack just finished server-side!
                        recruitWasAttacking.put(mob, false);
                        int done = recruitCombosDone.getOrDefault(mob, 0) + 1;
                        recruitCombosDone.put(mob, done);

                        // The target is rolled lazily on the first finished run. Example with
                        // target 2: the first run ends at done 1 and nothing else happens; the
                        // second ends at done 2, which resets done, rolls a new target and starts
                        // the cooldown.
                        int target = recruitComboTarget.computeIfAbsent(mob, k -> 1 + mob.m_217043_().m_188503_(3)); // 1 to 3
                        if (done >= target) {
                            // Trigger combat break / navigation timeout 4.5 seconds (90 ticks)
                            recruitCombosDone.put(mob, 0);
                            recruitComboTarget.put(mob, 1 + mob.m_217043_().m_188503_(3)); // roll next random combo length
                            // The cooldown ends at the level's m_46467_ value plus 90.
                            // RecruitCombatCirclingGoal runs until that value is reached.
                            recruitAttackCooldownUntil.put(mob, mob.m_9236_().m_46467_() + 90L);
                        }
                    }
                }
            } catch (Exception ignored) {}

            // --- MENU SHIELD HOLD LOGIC ---
            ItemStack offHand = mob.m_21120_(InteractionHand.OFF_HAND);
            ItemStack mainHand = mob.m_21120_(InteractionHand.MAIN_HAND);
            // A shield in either hand counts. When both hands hold one, the off hand is used.
            boolean hasShield = offHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem || mainHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem;
            InteractionHand shieldHand = offHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            // Computed once per tick and reused by the shield sync below.
            boolean isMenuShieldUp = isRecruitBlockingPose(mob);
            // When the pose is set and m_6117_ is still false, m_6672_ starts using the shield
            // hand. Once m_6117_ is true this is skipped, so the call is made once per raise
            // rather than every tick.
            if (isMenuShieldUp && hasShield && !mob.m_6117_()) {
                mob.m_6672_(shieldHand);
            }

            // --- SERVER-AUTHORITATIVE SHIELD SYNC for UseShieldGoal ---
            // While the Recruits shield goal runs, stop using the item once the Epic Fight state
            // is no longer in action, unless the menu shield pose is active.

            try {
                // Nothing to sync unless the mob is already using an item or the pose is set.
                if (!mob.m_6117_() && !isMenuShieldUp) return;

                if (goalSelectorField == null) return;
                GoalSelector goalSelector = (GoalSelector) goalSelectorField.get(mob);
                java.util.Set<?> availableGoals = getAvailableGoals(goalSelector);
                if (availableGoals == null) return;

                for (Object wrappedGoal : availableGoals) {
                    Goal goal = getGoalFromWrapped(wrappedGoal);
                    // Only the first goal whose class name contains UseShield is examined, and the
                    // method returns after it whatever the outcome.
                    if (goal != null && goal.getClass().getName().contains("UseShield")) {

                        java.lang.reflect.Method isRunningMethod = null;
                        // isRunning is looked up on the wrapper's class, not the goal's, under the
                        // names m_7620_ or isRunning. Without either, the sync is abandoned for
                        // this tick.
                        for (java.lang.reflect.Method m : wrappedGoal.getClass().getDeclaredMethods()) {
                            if (m.getName().equals("m_7620_") || m.getName().equals("isRunning")) {
                                m.setAccessible(true);
                                isRunningMethod = m;
                                break;
                            }
                        }
                        if (isRunningMethod == null) return;

                        boolean isRunning = (Boolean) isRunningMethod.invoke(wrappedGoal);
                        
                        // Also trigger if menu shield pose is active
                        if (!isRunning && !isMenuShieldUp) return;

                        // Stop using the item once the Epic Fight state is no longer in action
                        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, LivingEntityPatch.class);
                        if (patch != null) {
                            yesman.epicfight.api.animation.types.EntityState state = patch.getEntityState();
                            // Because the pose blocks both the early return and the stop, m_5810_
                            // is called only when the pose is off, the UseShield wrapper reports
                            // running, and the Epic Fight state is not inaction(). Example:
                            // running goal, pose off, inaction false lowers the shield; with the
                            // pose on it is kept.
                            if (!state.inaction() && !isMenuShieldUp) {
                                mob.m_5810_();
                            }
                        }
                        return;
                    }
                }
            } catch (Exception ignored) {}
        }

        /**
         * Stops at the first of four stages that gives an answer. First a list of excluded
         * non-combat item classes plus items where m_41472_ is true, then allowed vanilla weapon
         * classes, then the player's Epic Fight capability for that hand, and finally words in the
         * registry key.
         */
        private static boolean isHoldingCombatWeapon(Player player, InteractionHand hand) {
            if (player == null) return false;
            ItemStack stack = player.m_21120_(hand);
            // An empty stack never counts as a weapon.
            if (stack.m_41619_()) return false;

            Item item = stack.m_41720_();

            // Exclude Vanilla tools and non-combat items
            if (item instanceof net.minecraft.world.item.BlockItem ||
                item instanceof net.minecraft.world.item.LeadItem ||
                item instanceof net.minecraft.world.item.NameTagItem ||
                item instanceof net.minecraft.world.item.SaddleItem ||
                item instanceof net.minecraft.world.item.ArmorItem ||
                item instanceof net.minecraft.world.item.ShearsItem ||
                item instanceof net.minecraft.world.item.FishingRodItem ||
                item instanceof net.minecraft.world.item.FlintAndSteelItem ||
                item instanceof net.minecraft.world.item.BoneMealItem ||
                item instanceof net.minecraft.world.item.DyeItem ||
                item instanceof net.minecraft.world.item.SpawnEggItem ||
                item instanceof net.minecraft.world.item.EnchantedBookItem ||
                item instanceof net.minecraft.world.item.BookItem ||
                item instanceof net.minecraft.world.item.WritableBookItem ||
                item instanceof net.minecraft.world.item.CompassItem ||
                item instanceof net.minecraft.world.item.BucketItem ||
                item instanceof net.minecraft.world.item.RecordItem ||
                item.m_41472_() || // utility item
                item instanceof net.minecraft.world.item.PotionItem) {
                // Exclusions are checked before the allow list, so an item class extending both an
                // excluded and an allowed type is rejected.
                return false;
            }

            // Allow vanilla combat items
            if (item instanceof net.minecraft.world.item.SwordItem ||
                item instanceof net.minecraft.world.item.AxeItem ||
                item instanceof net.minecraft.world.item.BowItem ||
                item instanceof net.minecraft.world.item.CrossbowItem ||
                item instanceof net.minecraft.world.item.TridentItem ||
                item instanceof net.minecraft.world.item.ShieldItem) {
                return true;
            }

            // Check Epic Fight capability, excluding NOT_WEAPON and FIST (bare hands)
            try {
                // Both NOT_WEAPON and FIST are rejected; any other non-null category, such as
                // SWORD or DAGGER, counts.
                LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
                if (patch != null) {
                    CapabilityItem cap = patch.getHoldingItemCapability(hand);
                    if (cap != null && cap.getWeaponCategory() != null &&
                        cap.getWeaponCategory() != CapabilityItem.WeaponCategories.NOT_WEAPON &&
                        cap.getWeaponCategory() != CapabilityItem.WeaponCategories.FIST) {
                        return true;
                    }
                }
            } catch (Exception ignored) {}

            // Check registry text as a fallback heuristic for combat/custom weapons
            String regName = ForgeRegistries.ITEMS.getKey(item) != null ? ForgeRegistries.ITEMS.getKey(item).m_135815_().toLowerCase(java.util.Locale.ROOT) : "";
            // Only the m_135815_ part of the key is tested, lowercased, so the namespace never
            // matches. Example: a value of iron_halberd matches "halberd". An unregistered item
            // gives an empty string and ends with false.
            if (regName.contains("sword") || regName.contains("dagger") || regName.contains("spear") || regName.contains("katana") ||
                regName.contains("greatsword") || regName.contains("halberd") || regName.contains("glaive") || regName.contains("claymore") ||
                regName.contains("mace") || regName.contains("warhammer") || regName.contains("rapier") || regName.contains("scythe") ||
                regName.contains("longsword") || regName.contains("tachi") || regName.contains("uchigatana") || regName.contains("shield") ||
                regName.contains("bow") || regName.contains("gun") || regName.contains("staff") || regName.contains("wand")) {
                return true;
            }

            return false;
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onPlayerEntityInteract(PlayerInteractEvent.EntityInteract event) {
            Player player = event.getEntity();
            // Applies to every entity the player clicks, not only recruits. A combat item in
            // either hand cancels the interaction and sets PASS as its result.
            if (isHoldingCombatWeapon(player, InteractionHand.MAIN_HAND) || isHoldingCombatWeapon(player, InteractionHand.OFF_HAND)) {
                event.setCancellationResult(InteractionResult.PASS);
                event.setCanceled(true);
            }
        }

        // When a recruit attacks a player in a defending stance, there is a configurable chance
        // that the recruit gets stunned and knocked back

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onLivingAttack(LivingAttackEvent event) {
            // ----- Part 1: recruit-attacking-defending-player → chance to stun recruit -----
            Entity attacker = event.getSource().m_7639_();
            // attacker comes from m_7639_ and can differ from the direct m_7640_ entity, as with a
            // projectile. A Player is never a Mob, so for one event at most one of the two parts
            // below can act.
            LivingEntity victim = event.getEntity();

            // Part 1 runs only on the server, for a recruit hitting a player directly, not with a
            // projectile. It never cancels the attack itself. The player still takes the hit, and
            // only the recruit may be stunned and pushed.
            if (attacker instanceof Mob attackerMob
                && attackerMob.getClass().getName().startsWith("com.ixtavel.recruits.entities.")
                && victim instanceof Player player
                && event.getSource().m_7640_() == attackerMob
                && !attackerMob.m_9236_().m_5776_()) {

                // Player counts as defending only if blocking or in action
                boolean playerDefending = false;
                // Example: a player whose f_20916_ is still positive from an earlier hit never
                // counts as defending, so the stun roll below is skipped.
                if (player.f_20916_ <= 0 && player.f_19802_ <= 0) { // not while recently hurt
                    try {
                        LivingEntityPatch<?> playerPatch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
                        if (playerPatch != null) {
                            yesman.epicfight.api.animation.types.EntityState playerState = playerPatch.getEntityState();
                            // Player must not be hurt or knocked down
                            if (playerState != null && !playerState.hurt() && !playerState.knockDown()) {
                                // Check if player is actively blocking (using shield) or in action
                                if (player.m_21254_() || playerState.inaction()) {
                                    playerDefending = true;
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }

                // Only the recruit's random source is drawn. Example: with
                // PLAYER_DEFENSE_STUN_CHANCE at 0.3, a draw of 0.2 stuns and pushes the recruit,
                // while a draw of 0.4 does nothing.
                if (playerDefending && attackerMob.m_217043_().m_188500_() < Config.PLAYER_DEFENSE_STUN_CHANCE.get()) {
                    // Immediately stun the recruit attacker and knock them back
                    try {
                        LivingEntityPatch<?> attackerPatch = EpicFightCapabilities.getEntityPatch(attackerMob, LivingEntityPatch.class);
                        if (attackerPatch != null) {
                            // A SHORT stun of 0.5 goes through the recruit's patch. The knockback
                            // below sits outside this try, so it still runs when there is no patch
                            // or applyStun throws.
                            attackerPatch.applyStun(StunType.SHORT, 0.5F);
                        }
                    } catch (Exception ignored) {}
                    // Knockback recruit away from player
                    attackerMob.m_147240_(0.6,
                        player.m_20185_() - attackerMob.m_20185_(),
                        player.m_20189_() - attackerMob.m_20189_());
                }
            }

            // ----- Part 2: recruit being hit → chance to block or parry -----
            if (!(victim instanceof Mob recruitMob)) return;
            if (!recruitMob.getClass().getName().startsWith("com.ixtavel.recruits.entities.")) return;

            // Rangers do NOT do any blocks or parries - raw bow/crossbow damage only
            String recName = recruitMob.getClass().getName().toLowerCase(java.util.Locale.ROOT);
            // Tests the lowercased full class name, so any recruit class containing bowman,
            // crossbowman, nomad or ranged is excluded. This covers the three types registered
            // with RecruitRangedPatch.
            if (recName.contains("bowman") || recName.contains("crossbowman") || recName.contains("nomad") || recName.contains("ranged")) {
                return;
            }

            // Skip damage with no entity behind it, such as a cactus, and damage types in these
            // tags
            if (event.getSource().m_7640_() == null) return;
            if (event.getSource().m_269533_(DamageTypeTags.f_268490_)) return;
            if (event.getSource().m_269533_(DamageTypeTags.f_276146_)) return;

            // Get recruit capability to check weapon type and state
            LivingEntityPatch<?> recruitPatch = EpicFightCapabilities.getEntityPatch(recruitMob, LivingEntityPatch.class);
            // Without an Epic Fight patch the recruit takes the hit normally.
            if (recruitPatch == null) return;

            // Check if recruit is holding a bow or crossbow - if so, don't block/parry/shield
            ItemStack mainHand = recruitMob.m_21120_(InteractionHand.MAIN_HAND);
            ItemStack offHand = recruitMob.m_21120_(InteractionHand.OFF_HAND);

            // Checked on the items actually held, so a melee recruit holding a bow or crossbow in
            // either hand also gets no defense.
            if (mainHand.m_41720_() instanceof net.minecraft.world.item.BowItem || mainHand.m_41720_() instanceof net.minecraft.world.item.CrossbowItem ||
                offHand.m_41720_() instanceof net.minecraft.world.item.BowItem || offHand.m_41720_() instanceof net.minecraft.world.item.CrossbowItem) {
                return;
            }

            // Also true when the blocking pose is set without any shield, which lets a pose-only
            // recruit defend. The animation branch below checks separately for a real shield.
            boolean hasShield = offHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem || mainHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem || isRecruitBlockingPose(recruitMob);
            CapabilityItem mainCap = recruitPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            // A category whose name contains "ranged" is not counted as melee, and neither is
            // NOT_WEAPON. Example: a sword capability counts, so a sword-holding recruit can
            // defend without a shield.
            boolean isMeleeWeapon = mainCap != null && mainCap.getWeaponCategory() != CapabilityItem.WeaponCategories.NOT_WEAPON && !mainCap.getWeaponCategory().toString().toLowerCase(java.util.Locale.ROOT).contains("ranged");

            if (!hasShield && !isMeleeWeapon) {
                return; // Neither defensive item nor melee weapon, let vanilla damage through
            }

            // Use Config for overall defense chance and block/parry share
            double rand = recruitMob.m_217043_().m_188500_();
            boolean blocked = false;
            boolean parried = false;

            // Two draws decide the outcome. The first, against RECRUIT_OVERALL_DEFENSE_CHANCE,
            // decides whether to defend; the second, against RECRUIT_BLOCK_SHARE, picks block over
            // parry. Example with overall 0.4 and share 0.6: draws 0.3 then 0.7 give a parry, 0.3
            // then 0.5 a block, and a first draw of 0.5 lets the hit land.
            if (rand < Config.RECRUIT_OVERALL_DEFENSE_CHANCE.get()) {
                double defRoll = recruitMob.m_217043_().m_188500_();
                if (defRoll < Config.RECRUIT_BLOCK_SHARE.get()) {
                    blocked = true;
                } else {
                    parried = true;
                }
            }

            if (blocked || parried) {
                // Cancel the actual damage entirely
                event.setCanceled(true);

                // Check if the recruit is actually wielding a shield (offhand or mainhand)
                boolean actualShield = offHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem || mainHand.m_41720_() instanceof net.minecraft.world.item.ShieldItem;
                // Effects are placed at 65% of m_20206_ above m_20186_. For a value of 2 that is
                // 1.3 above the recruit's position.
                double impactY = recruitMob.m_20186_() + (recruitMob.m_20206_() * 0.65);

                if (blocked) {
                    // A block without a real shield, whether pose-only or with a weapon, takes the
                    // sword guard branch with its three sounds and particles.
                    if (actualShield) {
                        // Shield block animation
                        recruitPatch.playAnimationSynchronized(Animations.BIPED_HIT_SHIELD, 0.0F);

                        // Shield block sound
                        recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_12346_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 1.0F + (recruitMob.m_217043_().m_188501_() * 0.3F));
                    } else {
                        // Sword guard animation
                        recruitPatch.playAnimationSynchronized(Animations.SWORD_GUARD_HIT, 0.0F);

                        // Weapon block sounds
                        recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_11669_, net.minecraft.sounds.SoundSource.HOSTILE, 0.5F, 1.8F + (recruitMob.m_217043_().m_188501_() * 0.2F));
                        recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_12600_, net.minecraft.sounds.SoundSource.HOSTILE, 0.8F, 1.8F + (recruitMob.m_217043_().m_188501_() * 0.2F));
                        recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_12018_, net.minecraft.sounds.SoundSource.HOSTILE, 0.6F, 1.9F + (recruitMob.m_217043_().m_188501_() * 0.3F));

                        // Block particles
                        if (recruitMob.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, recruitMob.m_20185_(), impactY, recruitMob.m_20189_(), 8, 0.2, 0.2, 0.2, 0.08);
                        }
                    }

                    // Knockback effect: push recruit away slightly on block
                    if (attacker != null) {
                        // Strength 0.4, using the vector from the recruit to the m_7639_ entity,
                        // so for a projectile the shooter's position sets the direction.
                        recruitMob.m_147240_(0.4, attacker.m_20185_() - recruitMob.m_20185_(), attacker.m_20189_() - recruitMob.m_20189_());
                    }
                } else if (parried) {
                    // Parry sounds
                    recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_11669_, net.minecraft.sounds.SoundSource.HOSTILE, 1.5F, 1.4F + (recruitMob.m_217043_().m_188501_() * 0.3F));
                    recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_12600_, net.minecraft.sounds.SoundSource.HOSTILE, 1.2F, 1.5F + (recruitMob.m_217043_().m_188501_() * 0.3F));
                    recruitMob.m_9236_().m_5594_(null, recruitMob.m_20183_(), net.minecraft.sounds.SoundEvents.f_11668_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 1.8F + (recruitMob.m_217043_().m_188501_() * 0.2F));

                    // Parry particles need a ServerLevel; the sounds before and the animation
                    // after run regardless.
                    if (recruitMob.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                        // Horizontal direction from recruit towards attacker
                        double nx = 0.0;
                        // The default direction (0, 1) is used when there is no attacker or when
                        // it lies within 0.1 horizontally, so the division below never uses a
                        // near-zero distance.
                        double nz = 1.0;
                        if (attacker != null) {
                            double dx = attacker.m_20185_() - recruitMob.m_20185_();
                            double dz = attacker.m_20189_() - recruitMob.m_20189_();
                            double dist = Math.sqrt(dx * dx + dz * dz);
                            if (dist > 0.1) {
                                nx = dx / dist;
                                nz = dz / dist;
                            }
                        }
                        // (px, pz) = (-nz, nx) is n turned a quarter turn in the horizontal plane.
                        // Example: an attacker 3 blocks east gives n = (1, 0) and p = (0, 1), a
                        // center point at x+0.7, a left point at (x+0.6, z+0.6) and a right point
                        // at (x+0.6, z-0.6).
                        double px = -nz; // perpendicular vector x
                        double pz = nx;  // perpendicular vector z

                        // Particle spawn points near chest height: center, left and right
                        double spawnXCenter = recruitMob.m_20185_() + nx * 0.7;
                        double spawnZCenter = recruitMob.m_20189_() + nz * 0.7;

                        double spawnXLeft = recruitMob.m_20185_() + nx * 0.6 + px * 0.6;
                        double spawnZLeft = recruitMob.m_20189_() + nz * 0.6 + pz * 0.6;

                        double spawnXRight = recruitMob.m_20185_() + nx * 0.6 - px * 0.6;
                        double spawnZRight = recruitMob.m_20189_() + nz * 0.6 - pz * 0.6;

                        // Center direct shot
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123766_, spawnXCenter, impactY, spawnZCenter, 1, nx * 0.4, 0.0, nz * 0.4, 0.15);

                        // Left and Right oblique diagonal offshoot shots (deflecting cuts)
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123766_, spawnXLeft, impactY, spawnZLeft, 1, (nx + px * 0.5) * 0.3, 0.0, (nz + pz * 0.5) * 0.3, 0.15);
                        // With n = (1, 0) and p = (0, 1), the left shot moves along (0.3, 0.15)
                        // and this right one along (0.3, -0.15).
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123766_, spawnXRight, impactY, spawnZRight, 1, (nx - px * 0.5) * 0.3, 0.0, (nz - pz * 0.5) * 0.3, 0.15);

                        // Single burst right at the hit point
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_, spawnXCenter, impactY, spawnZCenter, 1, 0, 0, 0, 0.0);
                    }

                    // A parry plays the same SWORD_GUARD_HIT animation as a shieldless block.
                    recruitPatch.playAnimationSynchronized(Animations.SWORD_GUARD_HIT, 0.0F);

                    // Parry push back - short stagger and knockback of an attacker that struck
                    // directly, not of a projectile's shooter
                    if (event.getSource().m_7640_() instanceof LivingEntity attackerLiving) {
                        try {
                            LivingEntityPatch<?> attackerPatch = EpicFightCapabilities.getEntityPatch(attackerLiving, LivingEntityPatch.class);
                            if (attackerPatch != null) {
                                // 0.6 here, against 0.5 for the recruit stunned in Part 1.
                                attackerPatch.applyStun(StunType.SHORT, 0.6F);
                            }
                        } catch (Exception ignored) {}
                        attackerLiving.m_147240_(0.55, recruitMob.m_20185_() - attackerLiving.m_20185_(), recruitMob.m_20189_() - attackerLiving.m_20189_());
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            // Only hits that passed onLivingAttack reach this handler, since a cancelled attack
            // event stops the hurt. Blocked and parried hits therefore get no second push here.
            LivingEntity victim = event.getEntity();
            Entity attacker = event.getSource().m_7639_();

            // Recruit being hit: add knockback
            if (victim instanceof Mob mob && mob.getClass().getName().startsWith("com.ixtavel.recruits.entities.")) {
                // Apply knockback backwards
                if (attacker != null) {
                    // A 0.4 push on every landed hit that has a causing entity, using the vector
                    // from the recruit to that entity.
                    mob.m_147240_(0.4,
                        attacker.m_20185_() - mob.m_20185_(),
                        attacker.m_20189_() - mob.m_20189_());
                }
                // Reset combat state when hit
                recruitWasAttacking.put(mob, false);
            }

            // Recruit attacking player: apply damage multiplier
            if (attacker instanceof Mob mob && mob.getClass().getName().startsWith("com.ixtavel.recruits.entities.")) {
                // A recruit hitting another recruit passes both checks: the victim is pushed, and
                // no scaling applies because the victim is not a Player.
                if (victim instanceof Player) {
                    // Example: 6 damage with PLAYER_DAMAGE_MULTIPLIER at 0.5 becomes 3.
                    event.setAmount((float) (event.getAmount() * Config.PLAYER_DAMAGE_MULTIPLIER.get()));
                }
            }
        }
    }

    /**
     * Finds the auto-attack animations for a recruit patch in three tiers. First the reflected
     * autoAttackMotions map of a WeaponCapability, then any Map field on the capability's class
     * chain holding animation lists, then fixed Epic Fight lists chosen by category or class name.
     * Null tells the callers to keep the superclass builder.
     */
    private static List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getAutoAttacksFromWeapon(CapabilityItem cap, HumanoidMobPatch<?> patch) {
        if (cap == null) return null;
        if (cap instanceof WeaponCapability weaponCap) {
            // Try to reflect into the private autoAttackMotions map (keyed by Style)
            try {
                if (autoAttackMotionsField == null) {
                    // Looked up on WeaponCapability itself, so subclasses still expose the base
                    // field. A NoSuchFieldException is logged and the later tiers run.
                    autoAttackMotionsField = WeaponCapability.class.getDeclaredField("autoAttackMotions");
                    autoAttackMotionsField.setAccessible(true);
                }
                Object value = autoAttackMotionsField.get(weaponCap);
                if (value instanceof Map<?, ?> map) {
                    @SuppressWarnings("unchecked")
                    Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> motionMap = (Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>>) map;
                    if (!motionMap.isEmpty()) {
                        // Try to get animations for the current style
                        Style style = cap.getStyle(patch);
                        if (style != null && motionMap.containsKey(style) && motionMap.get(style) != null && !motionMap.get(style).isEmpty()) {
                            return motionMap.get(style);
                        }
                        // Try common styles as fallback
                        if (motionMap.containsKey(CapabilityItem.Styles.COMMON) && motionMap.get(CapabilityItem.Styles.COMMON) != null && !motionMap.get(CapabilityItem.Styles.COMMON).isEmpty()) {
                            return motionMap.get(CapabilityItem.Styles.COMMON);
                        }
                        if (motionMap.containsKey(CapabilityItem.Styles.ONE_HAND) && motionMap.get(CapabilityItem.Styles.ONE_HAND) != null && !motionMap.get(CapabilityItem.Styles.ONE_HAND).isEmpty()) {
                            return motionMap.get(CapabilityItem.Styles.ONE_HAND);
                        }
                        if (motionMap.containsKey(CapabilityItem.Styles.TWO_HAND) && motionMap.get(CapabilityItem.Styles.TWO_HAND) != null && !motionMap.get(CapabilityItem.Styles.TWO_HAND).isEmpty()) {
                            return motionMap.get(CapabilityItem.Styles.TWO_HAND);
                        }
                        // Try any non-empty list
                        for (List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> l : motionMap.values()) {
                            if (l != null && !l.isEmpty()) return l;
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Error reflecting autoAttackMotions", e);
            }
        }

        // Generic addon fallback: scan all capability fields for Map<Style, List<? extends AnimationManager.AnimationAccessor<?>>>
        Class<?> clazz = cap.getClass();
        // Walks from the capability's class up to, but not including, Object. A WeaponCapability
        // whose first tier found nothing has its maps scanned again here.
        while (clazz != null && clazz != Object.class) {
            try {
                for (Field f : clazz.getDeclaredFields()) {
                    if (java.util.Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(cap);
                        if (val instanceof java.util.Map<?, ?> map && !map.isEmpty()) {
                            // Try to get animation list for the current style
                            Style style = cap.getStyle(patch);
                            if (style != null && map.containsKey(style)) {
                                Object listObj = map.get(style);
                                if (listObj instanceof List<?> styleList && !styleList.isEmpty()) {
                                    // Only the first element is type-checked before the cast, so a
                                    // list is accepted on its first entry alone.
                                    Object first = styleList.get(0);
                                    if (first instanceof AnimationManager.AnimationAccessor<?>) {
                                        @SuppressWarnings("unchecked")
                                        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> cast = (List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>) styleList;
                                        return cast;
                                    }
                                }
                            }
                            // Fallback, scan all lists
                            for (Object entry : map.values()) {
                                if (entry instanceof List<?> list && !list.isEmpty()) {
                                    Object first = list.get(0);
                                    if (first instanceof AnimationManager.AnimationAccessor<?>) {
                                        @SuppressWarnings("unchecked")
                                        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> cast = (List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>) list;
                                        return cast;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {}
            // An exception at one class level is ignored and the walk moves on to the superclass.
            clazz = clazz.getSuperclass();
        }

        // Category/class-based fallback with only animations
        WeaponCategory category = cap.getWeaponCategory();
        // Category and class names are upper-cased for substring tests, so custom categories with
        // matching names also reach these lists.
        String catName = category != null ? category.toString().toUpperCase(java.util.Locale.ROOT) : "";
        String capClassName = cap.getClass().getName().toUpperCase(java.util.Locale.ROOT);

        // Greatsword
        if (category == CapabilityItem.WeaponCategories.GREATSWORD || catName.contains("GREATSWORD") ||
            capClassName.contains("GREATSWORD")) {
            // Order matters: GREATSWORD and LONGSWORD are tested before SWORD because both contain
            // it. Otherwise a category named GREATSWORD would get the plain sword chain.
            return List.of(Animations.GREATSWORD_AUTO1, Animations.GREATSWORD_AUTO2);
        }
        // Longsword
        if (category == CapabilityItem.WeaponCategories.LONGSWORD || catName.contains("LONGSWORD") ||
            capClassName.contains("LONGSWORD")) {
            return List.of(Animations.LONGSWORD_AUTO1, Animations.LONGSWORD_AUTO2, Animations.LONGSWORD_AUTO3);
        }
        // Spear
        if (category == CapabilityItem.WeaponCategories.SPEAR || catName.contains("SPEAR") ||
            capClassName.contains("SPEAR")) {
            return List.of(Animations.SPEAR_TWOHAND_AUTO1, Animations.SPEAR_TWOHAND_AUTO2);
        }
        // Uchigatana/Tachi/Katana
        if (category == CapabilityItem.WeaponCategories.UCHIGATANA || category == CapabilityItem.WeaponCategories.TACHI ||
            catName.contains("UCHIGATANA") || catName.contains("TACHI") || catName.contains("KATANA")) {
            return List.of(Animations.UCHIGATANA_AUTO1, Animations.UCHIGATANA_AUTO2, Animations.UCHIGATANA_AUTO3);
        }
        // Dagger
        if (category == CapabilityItem.WeaponCategories.DAGGER || catName.contains("DAGGER")) {
            return List.of(Animations.DAGGER_AUTO1, Animations.DAGGER_AUTO2, Animations.DAGGER_AUTO3);
        }
        // Axe
        if (category == CapabilityItem.WeaponCategories.AXE || catName.contains("AXE")) {
            return List.of(Animations.AXE_AUTO1, Animations.AXE_AUTO2);
        }
        // Trident
        if (category == CapabilityItem.WeaponCategories.TRIDENT || catName.contains("TRIDENT")) {
            return List.of(Animations.TRIDENT_AUTO1, Animations.TRIDENT_AUTO2, Animations.TRIDENT_AUTO3);
        }
        // Sword
        if (category == CapabilityItem.WeaponCategories.SWORD || catName.contains("SWORD")) {
            // Catches any remaining category name containing SWORD that the earlier tests did not
            // match.
            return List.of(Animations.SWORD_AUTO1, Animations.SWORD_AUTO2, Animations.SWORD_AUTO3);
        }

        // Reached when no tier matched; callers then use the superclass builder.
        return null;
    }

    /**
     * Epic Fight patch built for each melee recruit by ModBusHandler. It puts recruits in the
     * VILLAGER faction, replaces the weapon behaviour with one weighted series of auto attacks,
     * adds the circling goal and marks recruit attack goals for removal.
     */
    public static class RecruitMeleePatch extends HumanoidMobPatch<PathfinderMob> {
        public RecruitMeleePatch() {
            super(Factions.VILLAGER);
        }

        @Override
        public void initAnimator(Animator animator) {
            super.initAnimator(animator);
            // Runs after the superclass setup, adding the common aggressive mob animations on top
            // of it.
            this.commonAggresiveMobAnimatorInit(animator);
        }

        /**
         * handleBlockMotion runs after the common update, so while the recruit blocks its
         * composite motion replaces the one that update chose.
         */
        public void updateMotion(boolean considerInaction) {
            super.commonAggressiveMobUpdateMotion(considerInaction);
            this.handleBlockMotion();
        }

        @Override
        protected CombatBehaviors.Builder<HumanoidMobPatch<?>> getHoldingItemWeaponMotionBuilder() {
            // Built from the main hand only; the off hand affects only the block motion.
            CapabilityItem cap = this.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> autoAttacks = RecruitsEpicFightCompat.getAutoAttacksFromWeapon(cap, this);
            if (autoAttacks != null && !autoAttacks.isEmpty()) {
                CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = new CombatBehaviors.Builder<>();
                CombatBehaviors.BehaviorSeries.Builder<HumanoidMobPatch<?>> seriesBuilder = new CombatBehaviors.BehaviorSeries.Builder<>();
                // One interruptible, non-looping series of weight 100 that chains the auto attacks
                // in list order. Its cooldown comes from ATTACK_SERIES_COOLDOWN.
                seriesBuilder.weight(100.0F);
                seriesBuilder.canBeInterrupted(true);
                seriesBuilder.looping(false);
                seriesBuilder.cooldown(Config.ATTACK_SERIES_COOLDOWN.get());
                
                // Reach defaults to 2 for capabilities that are not a WeaponCapability.
                float reach = 2.0F;
                if (cap instanceof WeaponCapability wc) {
                    reach = wc.getReach();
                }

                // The attack window is max(0.6, reach - 1) to max(2.2, reach + 1.2). Example:
                // reach 2 gives 1.0 to 3.2, and reach 1 gives 0.6 to 2.2.
                double minDist = Math.max(0.6, reach - 1.0);
                double maxDist = Math.max(2.2, reach + 1.2);

                // Every attack in the chain gets the same eye-height and distance conditions.
                for (AnimationManager.AnimationAccessor<? extends AttackAnimation> anim : autoAttacks) {
                    seriesBuilder.nextBehavior(new CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>>()
                        .animationBehavior(anim)
                        .withinEyeHeight()
                        .withinDistance(minDist, maxDist));
                }
                builder.newBehaviorSeries(seriesBuilder);
                return builder;
            }
            // With no animations found, the superclass builder for the held item is used.
            return super.getHoldingItemWeaponMotionBuilder();
        }

        @Override
        public void tick(LivingEvent.LivingTickEvent event) {
            try {
                // Only ClassCastException is caught. It is logged at debug, and whatever the
                // superclass tick would have done after the throw is skipped for this tick.
                super.tick(event);
            } catch (ClassCastException e) {
                // EpicFight addon animation event callbacks assume Player entity - silently ignore
                LOGGER.debug("Caught ClassCastException in RecruitMeleePatch.tick() - addon animation event assumed Player entity");
            }
        }

        @Override
        protected void initAI() {
            // The superclass sets up its AI first. The circling goal is then added at priority 0
            // on f_21345_, which is read directly here rather than by reflection.
            super.initAI();

            // Add custom circling movement goal at the highest priority
            if (this.original != null) {
                this.original.f_21345_.m_25352_(0, new RecruitCombatCirclingGoal(this.original));
            }
        }

        /**
         * The superclass chooses its goals first, then recruit attack goals matched by class name
         * are added to the same set.
         */
        @Override
        protected void selectGoalToRemove(java.util.Set<Goal> goalsToRemove) {
            // Call super to remove vanilla goals
            super.selectGoalToRemove(goalsToRemove);

            // Remove recruit combat goals using centralized method
            RecruitsEpicFightCompat.removeRecruitGoals(this.original, goalsToRemove);
        }

        /**
         * Replaces currentCompositeMotion only while blocking, meaning the mob is using an item or
         * the pose is set. It also needs the stack's use animation or the capability's to be
         * BLOCK, or the pose to be set. The hand is m_7655_ while using an item and the off hand
         * otherwise. Example: pose set and a non-shield off-hand item gives BLOCK.
         */
        private void handleBlockMotion() {
            PathfinderMob mob = this.original;
            if (mob == null) return;
            boolean isBlocking = mob.m_6117_() || EventHandler.isRecruitBlockingPose(mob);
            if (isBlocking) {
                InteractionHand hand = mob.m_6117_() ? mob.m_7655_() : InteractionHand.OFF_HAND;
                CapabilityItem cap = this.getHoldingItemCapability(hand);
                ItemStack stack = mob.m_21120_(hand);
                UseAnim useAnim = stack.m_41780_();
                if (useAnim == UseAnim.BLOCK || cap.getUseAnimation(this) == UseAnim.BLOCK || EventHandler.isRecruitBlockingPose(mob)) {
                    // Patch compositeMotion for blocking (parry/block)
                    if (cap.getWeaponCategory() == CapabilityItem.WeaponCategories.SHIELD || stack.m_41720_() instanceof net.minecraft.world.item.ShieldItem) {
                        this.currentCompositeMotion = LivingMotions.BLOCK_SHIELD;
                    } else {
                        this.currentCompositeMotion = LivingMotions.BLOCK;
                    }
                }
            }
        }

        /**
         * Remove Epic Fight's AnimatedAttackGoal and TargetChasingGoal from the goal selector
         */
        private void cleanupOldCombatGoals() {
            if (this.original == null) return;

            PathfinderMob mob = this.original;
            GoalSelector selector = mob.f_21345_;

            try {
                java.util.Set<?> goals = RecruitsEpicFightCompat.getAvailableGoals(selector);
                if (goals == null) return;

                List<Goal> toRemove = new ArrayList<>();
                for (Object wrappedGoal : goals) {
                    Goal goal = RecruitsEpicFightCompat.getGoalFromWrapped(wrappedGoal);
                    if (goal instanceof AnimatedAttackGoal || goal instanceof TargetChasingGoal) {
                        toRemove.add(goal);
                    }
                }

                for (Goal g : toRemove) {
                    selector.m_25363_(g);
                }
            } catch (Exception e) {
                LOGGER.debug("Error cleaning up old combat goals", e);
            }
        }
    }

    /**
     * Patch for the three ranged recruit types. Faction, animator and block handling match the
     * melee patch. Motion goes through the ranged update, the series cooldown is fixed at 30,
     * infantry AI applies only when isRanged is false, and the mounted setup does nothing.
     */
    public static class RecruitRangedPatch extends HumanoidMobPatch<PathfinderMob> {

        public RecruitRangedPatch() {
            super(Factions.VILLAGER);
        }

        @Override
        public void initAnimator(Animator animator) {
            super.initAnimator(animator);
            this.commonAggresiveMobAnimatorInit(animator);
        }

        public void updateMotion(boolean considerInaction) {
            // Ranged motion update first, then the block override as in the melee patch.
            super.commonAggressiveRangedMobUpdateMotion(considerInaction);
            this.handleBlockMotion();
        }

        @Override
        protected CombatBehaviors.Builder<HumanoidMobPatch<?>> getHoldingItemWeaponMotionBuilder() {
            CapabilityItem cap = this.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> autoAttacks = RecruitsEpicFightCompat.getAutoAttacksFromWeapon(cap, this);
            if (autoAttacks != null && !autoAttacks.isEmpty()) {
                CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = new CombatBehaviors.Builder<>();
                CombatBehaviors.BehaviorSeries.Builder<HumanoidMobPatch<?>> seriesBuilder = new CombatBehaviors.BehaviorSeries.Builder<>();
                seriesBuilder.weight(100.0F);
                seriesBuilder.canBeInterrupted(true);
                seriesBuilder.looping(false);
                // Fixed at 30 ticks instead of the configured ATTACK_SERIES_COOLDOWN that the
                // melee patch uses.
                seriesBuilder.cooldown(30);

                float reach = 2.0F;
                if (cap instanceof WeaponCapability wc) {
                    reach = wc.getReach();
                }

                // The window is max(0.5, reach - 1.2) to max(2.8, reach + 0.8). Example: reach 2
                // gives 0.8 to 2.8, and reach 3 gives 1.8 to 3.8.
                double minDist = Math.max(0.5, reach - 1.2);
                double maxDist = Math.max(2.8, reach + 0.8);

                for (AnimationManager.AnimationAccessor<? extends AttackAnimation> anim : autoAttacks) {
                    seriesBuilder.nextBehavior(new CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>>()
                        .animationBehavior(anim)
                        .withinEyeHeight()
                        .withinDistance(minDist, maxDist));
                }
                builder.newBehaviorSeries(seriesBuilder);
                return builder;
            }
            return super.getHoldingItemWeaponMotionBuilder();
        }

        /**
         * When isRanged is true, the superclass infantry setup is skipped entirely.
         */
        @Override
        public void setAIAsInfantry(boolean isRanged) {
            // Only apply infantry AI if not using ranged weapons
            if (!isRanged) {
                super.setAIAsInfantry(isRanged);
            }
        }

        public void setAIAsMounted(Entity ridingEntity) {
            // Ranged recruits skip the mounted AI setup
        }

        @Override
        public void tick(LivingEvent.LivingTickEvent event) {
            try {
                super.tick(event);
            } catch (ClassCastException e) {
                // EpicFight addon animation event callbacks assume Player entity - silently ignore
                LOGGER.debug("Caught ClassCastException in RecruitRangedPatch.tick() - addon animation event assumed Player entity");
            }
        }

        @Override
        protected void initAI() {
            // Cleanup runs before super.initAI, so it removes AnimatedAttackGoal and
            // TargetChasingGoal instances already on the selector, not any the superclass adds
            // during this call.
            cleanupOldCombatGoals();
            super.initAI();
        }

        @Override
        protected void selectGoalToRemove(java.util.Set<Goal> goalsToRemove) {
            // Call super to remove vanilla goals
            super.selectGoalToRemove(goalsToRemove);

            // Remove recruit combat goals
            RecruitsEpicFightCompat.removeRecruitGoals(this.original, goalsToRemove);
        }

        /**
         * Same block motion rules as in RecruitMeleePatch, applied after the ranged motion update.
         */
        private void handleBlockMotion() {
            PathfinderMob mob = this.original;
            if (mob == null) return;
            boolean isBlocking = mob.m_6117_() || EventHandler.isRecruitBlockingPose(mob);
            if (isBlocking) {
                InteractionHand hand = mob.m_6117_() ? mob.m_7655_() : InteractionHand.OFF_HAND;
                CapabilityItem cap = this.getHoldingItemCapability(hand);
                ItemStack stack = mob.m_21120_(hand);
                UseAnim useAnim = stack.m_41780_();
                if (useAnim == UseAnim.BLOCK || cap.getUseAnimation(this) == UseAnim.BLOCK || EventHandler.isRecruitBlockingPose(mob)) {
                    // Patch compositeMotion for blocking (parry/block)
                    if (cap.getWeaponCategory() == CapabilityItem.WeaponCategories.SHIELD || stack.m_41720_() instanceof net.minecraft.world.item.ShieldItem) {
                        this.currentCompositeMotion = LivingMotions.BLOCK_SHIELD;
                    } else {
                        this.currentCompositeMotion = LivingMotions.BLOCK;
                    }
                }
            }
        }

        /**
         * Remove Epic Fight's AnimatedAttackGoal and TargetChasingGoal from the goal selector
         */
        private void cleanupOldCombatGoals() {
            // Matches by type with instanceof, unlike the name filter in isRecruitAttackGoal,
            // which lets both of these Epic Fight goals through.
            if (this.original == null) return;

            PathfinderMob mob = this.original;
            GoalSelector selector = mob.f_21345_;

            try {
                java.util.Set<?> goals = RecruitsEpicFightCompat.getAvailableGoals(selector);
                if (goals == null) return;

                // Collected first and then removed with m_25363_, so the live set is not changed
                // during iteration.
                List<Goal> toRemove = new ArrayList<>();
                for (Object wrappedGoal : goals) {
                    Goal goal = RecruitsEpicFightCompat.getGoalFromWrapped(wrappedGoal);
                    if (goal instanceof AnimatedAttackGoal || goal instanceof TargetChasingGoal) {
                        toRemove.add(goal);
                    }
                }

                for (Goal g : toRemove) {
                    selector.m_25363_(g);
                }
            } catch (Exception e) {
                // Failures are logged only at debug, and initAI still goes on to super.initAI.
                LOGGER.debug("Error cleaning up old combat goals", e);
            }
        }
    }
}
