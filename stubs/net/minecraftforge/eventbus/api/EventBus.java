// Stand-in for Forge's event bus (not the real class): static @SubscribeEvent methods, called by priority.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {
    private final Set<Class<?>> registered = new HashSet<>();
    private final List<Method> listeners = new ArrayList<>();

    /** Takes the class's static @SubscribeEvent methods; a class already registered is not taken twice. */
    public void register(Class<?> listenerClass) {
        if (!registered.add(listenerClass)) return;
        for (Method method : listenerClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                listeners.add(method);
            }
        }
    }

    /**
     * Calls the listeners whose parameter accepts the event, HIGHEST to LOWEST, until the event is
     * cancelled. Answers whether it was cancelled.
     */
    public boolean post(Event event) {
        List<Method> targets = new ArrayList<>();
        for (Method method : listeners) {
            if (method.getParameterTypes()[0].isInstance(event)) targets.add(method);
        }
        targets.sort(Comparator.comparing(method -> method.getAnnotation(SubscribeEvent.class).priority()));
        for (Method method : targets) {
            if (event.isCanceled()) break;
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
