/*
 * Declares the compat mod's five tunable values on one ForgeConfigSpec builder and freezes them
 * into SPEC, which register installs as the mod's COMMON config. Each value is held to its
 * defineInRange bounds, and getValues lists them in declaration order, which ModLoadingTest
 * asserts.
 */
package com.ixtavel.recruits_epicfight_compat;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The mod's common config. The values are read with get() by the event handlers and the patches
 * in RecruitsEpicFightCompat.
 */
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue ATTACK_SERIES_COOLDOWN = BUILDER
        .comment("Ticks a melee recruit waits after its attack series before starting another.")
        .defineInRange("attackSeriesCooldown", 30, 0, 1200);

    public static final ForgeConfigSpec.DoubleValue PLAYER_DEFENSE_STUN_CHANCE = BUILDER
        .comment("Chance that a recruit hitting a blocking or acting player is stunned and knocked back. 0 never stuns.")
        .defineInRange("playerDefenseStunChance", 0.3D, 0.0D, 1.0D);

    public static final ForgeConfigSpec.DoubleValue RECRUIT_OVERALL_DEFENSE_CHANCE = BUILDER
        .comment("Chance that a melee recruit defends against a hit, by blocking or parrying.")
        .defineInRange("recruitOverallDefenseChance", 0.4D, 0.0D, 1.0D);

    public static final ForgeConfigSpec.DoubleValue RECRUIT_BLOCK_SHARE = BUILDER
        .comment("Share of the recruit's defences that are blocks. The rest are parries.")
        .defineInRange("recruitBlockShare", 0.5D, 0.0D, 1.0D);

    public static final ForgeConfigSpec.DoubleValue PLAYER_DAMAGE_MULTIPLIER = BUILDER
        .comment("Multiplier for the damage recruits deal to players.")
        .defineInRange("playerDamageMultiplier", 1.5D, 0.0D, 10.0D);

    /**
     * Static fields initialise top to bottom, so SPEC is built only after every define call above;
     * a value defined below this line would not be part of it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    public static void register(ModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
