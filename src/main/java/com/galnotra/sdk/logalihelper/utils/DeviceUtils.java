/*
 * Reads board, hardware, display, memory and GL ES facts for the app_launch report through static
 * calls that share no state. The Build-based readers turn a null field into an empty string. The
 * service-based readers catch any exception and return 0, so a null context or a missing service
 * gives 0 rather than a crash. Both shader checks compare one GL ES version read against fixed
 * thresholds.
 */
package com.galnotra.sdk.logalihelper.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Hardware facts for the app_launch report.
 */
public class DeviceUtils {
    /** OpenGL ES 3.0 brings instanced drawing, 3.1 compute shaders. */
    private static final int GLES_3_0 = 0x30000;
    /**
     * reqGlEsVersion packs the major version in its upper 16 bits and the minor in its lower 16,
     * so 3.1 reads 0x30001 and passes both checks, while 3.0 passes only the instancing check.
     */
    private static final int GLES_3_1 = 0x30001;

    public static String GetProductBoard() {
        return Build.BOARD == null ? "" : Build.BOARD;
    }

    public static String GetBoardPlatform() {
        return SystemProps.INSTANCE.getBoardPlatform();
    }

    public static String GetHardware() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String GetBootHardware() {
        return SystemProps.INSTANCE.getBootHardware();
    }

    /** The display's refresh rate in frames per second, 0 when unknown. */
    public static float getRefreshRate(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getRefreshRate();
        } catch (Exception e) {
            // A caller cannot tell this fallback from a display that really reports 0.
            return 0;
        }
    }

    /** Total memory in MiB, 0 when unknown. */
    public static long getSystemMemory(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, and the division floors to whole MiB: 8,000,000,000 bytes
            // gives 7629.
            return memoryInfo.totalMem / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isSupportInstancingShader(Context context) {
        return glEsVersion(context) >= GLES_3_0;
    }

    public static boolean isSupportComputeShader(Context context) {
        return glEsVersion(context) >= GLES_3_1;
    }

    /**
     * When the configuration cannot be read, this gives 0, so both shader checks report false.
     */
    private static int glEsVersion(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return manager.getDeviceConfigurationInfo().reqGlEsVersion;
        } catch (Exception e) {
            return 0;
        }
    }
}
