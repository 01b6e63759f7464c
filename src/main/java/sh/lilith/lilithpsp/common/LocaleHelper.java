package sh.lilith.lilithpsp.common;

import android.content.Context;

public class LocaleHelper {

    /**
     * Keeps the player's open id in the customer service's preferences.
     */
    public static void localSaveLilithOpenId(Context context, String openId) {
        context.getSharedPreferences(context.getPackageName() + ".lilithpsp", Context.MODE_PRIVATE)
                .edit().putString("lilith_open_id", openId).apply();
    }
}
