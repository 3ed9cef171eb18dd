// Stand-in for Minecraft's Attributes (not the real class): the movement speed attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22279_ = new Attribute("movement_speed");
}
