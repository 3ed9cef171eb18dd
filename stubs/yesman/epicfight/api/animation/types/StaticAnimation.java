// Stand-in for Epic Fight's StaticAnimation (not the real class): an animation with no data.
package yesman.epicfight.api.animation.types;

public class StaticAnimation {
}
