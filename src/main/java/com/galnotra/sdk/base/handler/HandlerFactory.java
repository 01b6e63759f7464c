/*
 * Makes each handler class once, on first request, and keeps it keyed by class; get is
 * synchronized, so even concurrent callers share one instance.
 */
package com.galnotra.sdk.base.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the one instance of each handler class.
 */
public class HandlerFactory {
    private static final Map<Class<?>, Object> sHandlers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BaseProtoHandler> T get(Class<T> type) {
        Object handler = sHandlers.get(type);
        if (handler == null) {
            try {
                // Needs a no-argument constructor; failing that, an IllegalStateException is
                // thrown and nothing is cached, so a later call tries again.
                handler = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no handler " + type.getName(), e);
            }
            sHandlers.put(type, handler);
        }
        return (T) handler;
    }
}
