/*
 * Stand-in for Adjust's IMEI plug-in (not served by Maven), which lets the attribution SDK read
 * the device's IMEI. Apps get no IMEI on the Android versions this build runs on, so there is
 * nothing to read.
 */
package com.adjust.sdk.imei;

public final class AdjustImei {
    private AdjustImei() {
    }

    public static void readImei() {
    }
}
