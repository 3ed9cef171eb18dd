// Stand-in for Forge's mod loader (not the real class): the game side that constructs mods and registers their subscribers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;

public class ModLoader {
    private static final List<ModLoadingContext> MODS = new ArrayList<>();
    private static Dist dist = Dist.CLIENT;

    /**
     * Sets the dist, then for each @Mod class: gives it its own mod bus, constructs it with
     * ModLoadingContext.get() answering for it, and registers each nested subscriber class whose
     * value holds the dist on the mod bus or the game bus.
     */
    public static List<ModLoadingContext> load(Dist dist, Class<?>... modClasses) throws ReflectiveOperationException {
        ModLoader.dist = dist;
        MODS.clear();
        for (Class<?> modClass : modClasses) {
            ModLoadingContext context = new ModLoadingContext();
            ModLoadingContext.setCurrent(context);
            modClass.getConstructor().newInstance();
            for (Class<?> nested : modClass.getDeclaredClasses()) {
                Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(nested);
                }
            }
            MODS.add(context);
        }
        ModLoadingContext.setCurrent(null);
        return List.copyOf(MODS);
    }

    public static Dist getDist() {
        return dist;
    }

    /** Posts the event on every loaded mod's bus. */
    public static void postEvent(Event event) {
        for (ModLoadingContext context : MODS) {
            context.getModEventBus().post(event);
        }
    }
}
