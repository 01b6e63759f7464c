package com.galnotra.sdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of components by integer type. Each component is built by createComponent on its first
 * request and the same instance is returned afterwards.
 */
public abstract class ComponentCenter<T> {

    private final Map<Integer, T> mComponents = new HashMap<Integer, T>();

    /**
     * Called by the owner once, before components are requested; subclasses register what they
     * can build here.
     */
    public void onCreate() {
    }

    /**
     * Builds the component for type, or returns null when there is none.
     */
    protected abstract T createComponent(int type);

    /**
     * Returns the cached component for type, building it on the first call. A null result is not
     * cached, so a later call tries again.
     */
    public T getComponent(int type) {
        synchronized (mComponents) {
            T component = mComponents.get(type);
            if (component == null) {
                component = createComponent(type);
                if (component != null) {
                    mComponents.put(type, component);
                }
            }
            return component;
        }
    }
}
