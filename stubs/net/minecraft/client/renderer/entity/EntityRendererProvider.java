// Stand-in for Minecraft's EntityRendererProvider (not the real class): only the context renderers are made with.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    class Context {
    }
}
