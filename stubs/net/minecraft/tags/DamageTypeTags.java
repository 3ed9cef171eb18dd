// Stand-in for Minecraft's DamageTypeTags (not the real class): the tags recruits_epicfight_compat reads, named by their fields.
package net.minecraft.tags;

public class DamageTypeTags {
    public static final TagKey f_268490_ = new TagKey("f_268490_");
    public static final TagKey f_276146_ = new TagKey("f_276146_");
}
