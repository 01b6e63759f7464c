/*
 * Holds the SoC and GPU model strings. Both are empty until init sets them together, and init
 * stores whatever values it is given.
 */
package com.galnotra.sdk.logalihelper.helper.bean;

public class DeviceInfo {
    private String socModel = "";
    private String gpuModel = "";

    public String getGpuModel() {
        return gpuModel;
    }

    public String getSocModel() {
        return socModel;
    }

    public void init(String socModel, String gpuModel) {
        this.socModel = socModel;
        this.gpuModel = gpuModel;
    }

}
