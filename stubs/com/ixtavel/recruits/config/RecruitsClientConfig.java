// Stand-in for Recruits' client config (not the real class): only the option recruits_epicfight_compat sets.
package com.ixtavel.recruits.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class RecruitsClientConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static ForgeConfigSpec.BooleanValue RecruitsLookLikeVillagers = BUILDER
        .comment("Recruits look like villagers.")
        .define("RecruitsLookLikeVillagers", true);

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
