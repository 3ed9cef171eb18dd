// Stand-in for Minecraft's SoundEvents (not the real class): the sounds recruits_epicfight_compat plays, named by their fields.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12346_ = new SoundEvent("f_12346_");
    public static final SoundEvent f_11669_ = new SoundEvent("f_11669_");
    public static final SoundEvent f_12600_ = new SoundEvent("f_12600_");
    public static final SoundEvent f_12018_ = new SoundEvent("f_12018_");
    public static final SoundEvent f_11668_ = new SoundEvent("f_11668_");
}
