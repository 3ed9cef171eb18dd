// Stand-in for Recruits' recruit base class (not the real class): inventory, menu shield pose, base speed, shield goal and command menu.
package com.ixtavel.recruits.entities;

import com.ixtavel.recruits.entities.ai.UseShieldGoal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractRecruitEntity extends PathfinderMob {
    /** Six slots; slot 5 is the main hand's. */
    private final SimpleContainer inventory = new SimpleContainer(6);
    private boolean shouldBlock;
    private int menusOpened;

    protected AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22279_).m_22100_(0.3D);
        f_21345_.m_25352_(2, new UseShieldGoal(this));
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public boolean getShouldBlock() {
        return shouldBlock;
    }

    public void setShouldBlock(boolean shouldBlock) {
        this.shouldBlock = shouldBlock;
    }

    /** A right-click opens the command menu. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        menusOpened++;
        return InteractionResult.SUCCESS;
    }

    public int getMenusOpened() {
        return menusOpened;
    }
}
