package com.galnotra.sdk.common.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.AndroidResConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * App-level helpers: resource config values, version names, locale, installed packages and the
 * per-install id.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String KEY_SDK_VERSION_NAME = "lilith_sdk_version_name";
    private static final String SP_INSTALL = "lilith_sdk_install";
    private static final String KEY_INSTALL_ID = "install_id";

    private static volatile String sInstallId;

    private AppUtils() {
    }

    /** String resource named key, or defValue when absent or empty. */
    public static String getConfigValue(Context context, String key, String defValue) {
        return AndroidResConfig.getConfigValue(context, key, defValue);
    }

    /** Bool resource named key, or defValue when absent. */
    public static boolean getConfigValue(Context context, String key, boolean defValue) {
        Boolean value = AndroidResConfig.getConfigValue(context, key, defValue);
        return value != null ? value : defValue;
    }

    /** Resource named key of the type given by clazz (String, int/long or boolean). */
    public static <T> T getConfigValue(Context context, String key, Class<T> clazz, T defValue) {
        return AndroidResConfig.getConfigValue(context, key, clazz, defValue);
    }

    /** The SDK version from the lilith_sdk_version_name resource, "" when absent. */
    public static String getSDKVersionName(Context context) {
        String version = AndroidResConfig.getConfigValue(context, KEY_SDK_VERSION_NAME, "");
        return version == null ? "" : version;
    }

    /** The app's versionName, "" when unknown. */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LLog.w(TAG, "getVersionName failed", e);
            return "";
        }
    }

    /** The locale the context's resources are configured with. */
    public static Locale getAppLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().isEmpty() ? null : config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale != null ? locale : Locale.getDefault();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String dateFormat(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * A random id made on first use and kept in shared preferences, so it stays the same until
     * the app's data is cleared. "" before the SDK has its application.
     */
    public static String getInstallId() {
        String id = sInstallId;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        Application app = LilithSDK.getInstance().getApplication();
        if (app == null) {
            return "";
        }
        synchronized (AppUtils.class) {
            if (TextUtils.isEmpty(sInstallId)) {
                SharedPreferences sp = app.getSharedPreferences(SP_INSTALL, Context.MODE_PRIVATE);
                String stored = sp.getString(KEY_INSTALL_ID, null);
                if (TextUtils.isEmpty(stored)) {
                    stored = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(KEY_INSTALL_ID, stored).apply();
                }
                sInstallId = stored;
            }
            return sInstallId;
        }
    }
}
