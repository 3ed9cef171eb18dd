// Stand-in for Epic Fight's LivingEntityPatch (not the real class): the playing animation or stun, motions and held item capabilities.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    /** Every animation lasts this many ticks. */
    public static final int ANIMATION_TICKS = 10;

    protected final Animator animator = new Animator();
    public LivingMotions currentLivingMotion = LivingMotions.IDLE;
    public LivingMotions currentCompositeMotion = LivingMotions.IDLE;
    private AnimationManager.AnimationAccessor<?> playing;
    private StunType stun;
    private int actionTicks;

    @Override
    public void onJoinWorld(T entity) {
        super.onJoinWorld(entity);
        initAnimator(animator);
    }

    public void initAnimator(Animator animator) {
    }

    public void updateMotion(boolean considerInaction) {
    }

    /** Advances the playing animation or stun, then updates the motion. */
    public void tick(LivingEvent.LivingTickEvent event) {
        if (actionTicks > 0 && --actionTicks == 0) {
            playing = null;
            stun = null;
        }
        updateMotion(true);
    }

    public EntityState getEntityState() {
        boolean inaction = actionTicks > 0;
        return new EntityState(inaction, inaction && playing != null && playing.get() instanceof AttackAnimation, inaction && stun != null, inaction && stun == StunType.KNOCKDOWN);
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        // Looks up by the item alone, so stack data makes no difference, and an unmapped item
        // gives EMPTY; Epic Fight reads the capability from the stack.
        return EpicFightCapabilities.ITEM_CAPABILITIES.getOrDefault(original.m_21120_(hand).m_41720_(), CapabilityItem.EMPTY);
    }

    /**
     * Ignores transitionTime and sends nothing, where Epic Fight blends over that time and syncs
     * the animation to tracking clients.
     */
    public void playAnimationSynchronized(AnimationManager.AnimationAccessor<?> animation, float transitionTime) {
        playing = animation;
        stun = null;
        actionTicks = ANIMATION_TICKS;
    }

    /** Makes the state hurt and in action for the time, in seconds. */
    public void applyStun(StunType type, float time) {
        playing = null;
        stun = type;
        actionTicks = Math.round(time * 20.0F);
    }

    public AnimationManager.AnimationAccessor<?> getPlayingAnimation() {
        return playing;
    }
}
