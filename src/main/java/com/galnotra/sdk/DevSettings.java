package com.galnotra.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer overrides (for example a dev port), kept in the shared preferences file
 * "lilith_dev_settings" of the app.
 */
public final class DevSettings {

    private static final String SP_NAME = "lilith_dev_settings";

    private DevSettings() {
    }

    /** The stored int for key, or def when unset, unreadable or before SDK init. */
    public static int getInt(String key, int def) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return def;
        }
        try {
            return sp.getInt(key, def);
        } catch (ClassCastException e) {
            // stored with another type
            return def;
        }
    }

    private static SharedPreferences prefs() {
        Application app = LilithSDK.getInstance().getApplication();
        return app == null ? null : app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
