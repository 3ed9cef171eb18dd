// Stand-in for Minecraft's LivingEntity (not the real class): health, hands, item use, speed, knockback and hurting.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static long nextSeed;
    private final RandomSource random = new RandomSource(nextSeed++);
    private final AttributeInstance movementSpeed = new AttributeInstance(0.1D);
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    private InteractionHand usedHand;
    private LivingEntity lastHurtByMob;
    private float health = 20.0F;
    private double motionX;
    private double motionZ;
    public int f_20916_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public RandomSource m_217043_() {
        return random;
    }

    public float getHealth() {
        return health;
    }

    public boolean m_6084_() {
        return health > 0.0F;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public void m_6672_(InteractionHand hand) {
        if (!m_21120_(hand).m_41619_()) usedHand = hand;
    }

    public void m_5810_() {
        usedHand = null;
    }

    public boolean m_6117_() {
        return usedHand != null;
    }

    public InteractionHand m_7655_() {
        return usedHand != null ? usedHand : InteractionHand.MAIN_HAND;
    }

    public boolean m_21254_() {
        return m_6117_() && m_21120_(usedHand).m_41780_() == UseAnim.BLOCK;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attribute == Attributes.f_22279_ ? movementSpeed : null;
    }

    /** Pushes the entity away from the direction (x, z) by the strength, kept as its motion. */
    public void m_147240_(double strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-5D) return;
        motionX = -x / length * strength;
        motionZ = -z / length * strength;
    }

    public double getMotionX() {
        return motionX;
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** The attack event (cancelled means no damage), then the hurt event, whose amount is taken off the health. */
    public boolean hurt(DamageSource source, float amount) {
        // Takes damage on every call with no check of armor, death or the timer set below, unlike
        // Minecraft, whose hurt can skip or reduce damage in such cases.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        health -= event.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        f_20916_ = 10;
        f_19802_ = 20;
        return true;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        super.tick();
        if (f_20916_ > 0) f_20916_--;
    }
}
