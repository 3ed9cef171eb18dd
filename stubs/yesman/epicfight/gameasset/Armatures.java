// Stand-in for Epic Fight's Armatures (not the real class): keeps each entity type's armature preset.
package yesman.epicfight.gameasset;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class Armatures {
    private static final Map<EntityType<?>, String> PRESETS = new HashMap<>();

    public static void registerEntityTypeArmatureByPreset(EntityType<?> type, String preset) {
        PRESETS.put(type, preset);
    }

    public static String getPreset(EntityType<?> type) {
        return PRESETS.get(type);
    }

    public static void clear() {
        PRESETS.clear();
    }
}
