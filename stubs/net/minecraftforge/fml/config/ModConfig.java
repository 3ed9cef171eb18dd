// Stand-in for Forge's ModConfig (not the real class): only its Type.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
