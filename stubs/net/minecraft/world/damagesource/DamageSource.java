// Stand-in for Minecraft's DamageSource (not the real class): the attacking entity, which also dealt the hit directly, and the damage type's tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity attacker;
    private final Set<TagKey> tags;

    public DamageSource(Entity attacker, TagKey... tags) {
        this.attacker = attacker;
        this.tags = Set.of(tags);
    }

    public Entity m_7639_() {
        return attacker;
    }

    public Entity m_7640_() {
        return attacker;
    }

    public boolean m_269533_(TagKey tag) {
        return tags.contains(tag);
    }
}
