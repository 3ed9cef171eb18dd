// Stand-in for the Recruits mod (not the real mod): registers its ten entity types as recruits:<name>.
package com.ixtavel.recruits;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ixtavel.recruits.entities.BowmanEntity;
import com.ixtavel.recruits.entities.CrossBowmanEntity;
import com.ixtavel.recruits.entities.NomadEntity;
import com.ixtavel.recruits.entities.RecruitEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("recruits")
public class Main {
    public static final Map<String, EntityType<?>> ENTITY_TYPES = new LinkedHashMap<>();

    static {
        for (String name : new String[] { "recruit", "scout", "recruit_shieldman", "captain", "messenger", "patrol_leader", "horseman" }) {
            ENTITY_TYPES.put(name, new EntityType<>(RecruitEntity::new));
        }
        ENTITY_TYPES.put("bowman", new EntityType<>(BowmanEntity::new));
        ENTITY_TYPES.put("crossbowman", new EntityType<>(CrossBowmanEntity::new));
        ENTITY_TYPES.put("nomad", new EntityType<>(NomadEntity::new));
    }

    public Main() {
        ENTITY_TYPES.forEach((name, type) -> ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("recruits", name), type));
    }
}
