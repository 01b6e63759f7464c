/*
 * Holds one process-wide map from plugin number to plugin object, reached through the single
 * shared instance.
 */
package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins of the main process, by number.
 */
public class PluginManagerCenter {
    private static final PluginManagerCenter sInstance = new PluginManagerCenter();

    private final Map<Integer, Object> mPlugins = new HashMap<>();

    public static PluginManagerCenter getInstance() {
        return sInstance;
    }

    /**
     * Synchronized on the instance; an unknown number gives null.
     */
    public synchronized Object getPlugin(int type) {
        return mPlugins.get(type);
    }
}
