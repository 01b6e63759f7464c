/*
 * Collects device, OS, screen, memory, CPU and app-version facts for the logger's common fields
 * through independent static calls that share no state. Some calls delegate to the common
 * DeviceUtils and AppUtils. The rest read Build fields, system services, package info, display
 * metrics or kernel files directly. The readers written here either check the context for null or
 * catch any exception, and return an empty string or 0 rather than throwing.
 */
package com.galnotra.sdk.logalihelper.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and app facts for the logger's common fields. Each gives "" (or 0) when it cannot be
 * read.
 */
public class Info {

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    public static String getDeviceName() {
        return Build.DEVICE == null ? "" : Build.DEVICE;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getOSVersion() {
        return DeviceUtils.getOSVersion();
    }

    /** "pad" for a screen at least 600 dp wide on its short side, otherwise "phone". */
    public static String getDeviceType(Context context) {
        // A null context gives an empty string instead of a null-pointer crash.
        if (context == null) {
            return "";
        }
        Configuration config = context.getResources().getConfiguration();
        // The short side decides, so orientation does not matter: 411 dp gives "phone", and 600 or
        // 800 dp gives "pad".
        return config.smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }

    /** The mobile network operator's name. */
    public static String getDeviceCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty string comes back when the telephony service is absent or reports no
            // operator name.
            return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static long getVersionCode(Context context) {
        try {
            // A missing package or a null context throws here, and the catch turns that into 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from Android 9 (API 28); older releases read the int
            // versionCode, which is widened to long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getGoogleAdId(Context context) {
        return DeviceUtils.getGoogleAdIdFromCache(context);
    }

    /** The configured language as a BCP 47 tag, e.g. "en-US". */
    public static String getLocalLanguage(Context context) {
        // A null context gives an empty string; otherwise the locale comes from AppUtils.
        return context == null ? "" : AppUtils.getAppLocale(context).toLanguageTag();
    }

    public static String getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    /** Memory still available, in KiB. */
    public static long getAvailMem(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, so 2,097,152,000 bytes gives 2,048,000. Unlike
            // DeviceUtils.getSystemMemory, which reports MiB, this value is in KiB.
            return memoryInfo.availMem / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCPUCoreNumber() {
        // This is the number of processors the runtime reports as available, written as a decimal
        // string.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** The first core's highest frequency in kHz. */
    public static String getMaxCpuFreq() {
        // The value is passed on as the file gives it, or as an empty string when the file is
        // missing or unreadable.
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /** The "Hardware" line of /proc/cpuinfo, or the build's hardware name. */
    public static String getCPUModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins, and only the text after its first colon is kept
                // and trimmed: "Hardware : ABC" gives "ABC".
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
            // not readable here
        }
        // This is reached both when no Hardware line exists and when the file cannot be read.
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /** Screen size in pixels as "width*height". */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With a screen 1080 pixels wide and 2400 high, this gives "1080*2400".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getDensityDpi(Context context) {
        return context == null ? "" : String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // Only the first line is read; an empty file gives an empty string.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
