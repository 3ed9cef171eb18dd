// Stand-in for Minecraft's TagKey (not the real class): a tag named by its id.
package net.minecraft.tags;

public record TagKey(String id) {
}
