package com.galnotra.sdk.logalihelper.helper.bean;

/**
 * What the game knows at launch for the app_launch report.
 */
public class AppLaunchInfo {
    private final boolean emulator;

    public AppLaunchInfo(boolean emulator) {
        this.emulator = emulator;
    }

    public boolean isEmulator() {
        return emulator;
    }
}
