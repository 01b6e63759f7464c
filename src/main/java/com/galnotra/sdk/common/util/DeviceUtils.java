package com.galnotra.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.galnotra.sdk.LilithSDK;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device facts: ids, OS, model, language code, network type, user agent.
 */
public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    private static final String SP_DEVICE = "lilith_sdk_device";
    private static final String KEY_GOOGLE_AID = "google_aid";

    private static volatile String sGoogleAdId;
    private static volatile Boolean sHarmonyOS;

    private DeviceUtils() {
    }

    /** Settings.Secure.ANDROID_ID, "" when unavailable. */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            LLog.w(TAG, "getAndroidId failed", e);
            return "";
        }
    }

    /**
     * Keeps the Google advertising id once whoever obtains it hands it over, in memory and in
     * shared preferences.
     */
    public static void setGoogleAdId(Context context, String adId) {
        sGoogleAdId = adId;
        if (context != null && adId != null) {
            context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE)
                    .edit().putString(KEY_GOOGLE_AID, adId).apply();
        }
    }

    /** The cached Google advertising id, "" when none was set. */
    public static String getGoogleAdId(Context context) {
        return getGoogleAdIdFromCache(context);
    }

    /** The Google advertising id from memory or shared preferences, "" when none was set. */
    public static String getGoogleAdIdFromCache(Context context) {
        String id = sGoogleAdId;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        if (context == null) {
            return "";
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
            id = sp.getString(KEY_GOOGLE_AID, "");
            if (!TextUtils.isEmpty(id)) {
                sGoogleAdId = id;
            }
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the system reports the HarmonyOS brand (com.huawei.system.BuildEx). */
    public static boolean isHarmonyOS() {
        Boolean cached = sHarmonyOS;
        if (cached != null) {
            return cached;
        }
        boolean harmony = false;
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            harmony = brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable ignored) {
            // not a Huawei system
        }
        sHarmonyOS = harmony;
        return harmony;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * Language code for the SDK's servers: the lower-case ISO language, with Chinese split into
     * "zh-CN" (simplified) and "zh-TW" (traditional: script Hant, or TW/HK/MO), and the legacy
     * codes in/iw/ji given as id/he/yi. "en" for a null locale.
     */
    public static String getLilithLanguageCode(Locale locale) {
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return "en";
        }
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        switch (language) {
            case "zh": {
                String script = locale.getScript();
                String country = locale.getCountry();
                if ("Hant".equalsIgnoreCase(script) || "TW".equalsIgnoreCase(country)
                        || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                    return "zh-TW";
                }
                return "zh-CN";
            }
            case "in":
                return "id";
            case "iw":
                return "he";
            case "ji":
                return "yi";
            default:
                return language;
        }
    }

    /** "wifi", "mobile", "ethernet", "other", "none", or "unknown" when it cannot be read. */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "unknown";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                if (caps == null) {
                    return "none";
                }
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "wifi";
                }
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return "mobile";
                }
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return "ethernet";
                }
                return "other";
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "other";
            }
        } catch (Exception e) {
            LLog.w(TAG, "getNetworkType failed", e);
            return "unknown";
        }
    }

    /**
     * Hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or null when it cannot be read (newer
     * Android versions hide it).
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LLog.w(TAG, "getMacAddress failed", e);
        }
        return null;
    }

    /**
     * Device IMEI when READ_PHONE_STATE is granted and the system still allows it, else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            // SecurityException on Android 10+ for ordinary apps
            return "";
        }
    }

    /** Package name of the running app (the one reported to servers), "" before SDK init. */
    public static String getCbtPackageName() {
        Application app = LilithSDK.getInstance().getApplication();
        return app == null ? "" : app.getPackageName();
    }

    /** The WebView default user agent, or the http.agent property when that is unavailable. */
    public static String getUserAgent(Context context) {
        String ua = null;
        if (context != null) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                LLog.w(TAG, "getDefaultUserAgent failed", e);
            }
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        return ua == null ? "" : ua;
    }
}
