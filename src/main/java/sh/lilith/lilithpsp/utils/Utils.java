package sh.lilith.lilithpsp.utils;

import android.content.Context;

import com.galnotra.sdk.base.config.AndroidResConfig;

public class Utils {

    /**
     * A switch of the app's config, read from its resources by name.
     */
    public static boolean getConfigValue(Context context, String key, boolean defaultValue) {
        return AndroidResConfig.getConfigValue(context, key, defaultValue);
    }
}
