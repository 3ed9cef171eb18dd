// Stand-in for Minecraft's ParticleTypes (not the real class): the particles recruits_epicfight_compat sends, named by their fields.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123797_ = new ParticleOptions("f_123797_");
    public static final ParticleOptions f_123766_ = new ParticleOptions("f_123766_");
    public static final ParticleOptions f_123747_ = new ParticleOptions("f_123747_");
}
